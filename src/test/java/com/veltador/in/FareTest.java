/*
 * Robolectric checks of the fare screens, run against StandIn. The Fare form checks its train,
 * stations and date before it opens Fare_detail, which shows one row per class and can share them.
 * The fare helper opens Fare_detail straight from extras to reach its error dialogs.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FareTest {

    @Before
    public void standIn() throws Exception {
        // Runs before every case, including those that follow the case that calls StandIn.stop.
        StandIn.ensure();
    }

    static Fare_detail fare(String src, String dest) {
        return open(Fare_detail.class, new Intent().putExtra("trainno", "12001").putExtra("src", src)
                .putExtra("dest", dest).putExtra("date", "15-01-2027").putExtra("quota", "GN").putExtra("age", "12"));
    }

    @Test
    public void formOpensTheFaresOfEachClassToShare() {
        Fare form = fromHome(3, Fare.class);
        type(form, R.id.trainnameno1, "12001");
        tap(form, R.id.getseatavailibility);
        // A bare number is not a listed entry, so no intent is sent and the field's text becomes
        // "invalid Train".
        assertNull(nextIntent(form));
        assertEquals("invalid Train", ((TextView) form.findViewById(R.id.trainnameno1)).getText().toString());

        type(form, R.id.trainnameno1, "12001 \n Northdale Riverport Express");
        ((AutoCompleteTextView) form.findViewById(R.id.trainnameno1)).performValidation();
        // performValidation and settle let the form act on the accepted train and load its stops;
        // 8 is the stop count expected for train 12001.
        settle();
        assertEquals(8, ((AutoCompleteTextView) form.findViewById(R.id.FromSation)).getAdapter().getCount());
        type(form, R.id.FromSation, "Northdale Junction - NDL");
        type(form, R.id.ToSation, "Riverport - RVP");
        tap(form, R.id.getseatavailibility);
        assertNull("no date picked", nextIntent(form));
        tap(form, R.id.selectdatebtn);
        pickDate(form, 2027, 0, 15);
        tap(form, R.id.getseatavailibility);
        Fare_detail detail = follow(form, Fare_detail.class);
        // The expected string names Fare_detail, then the six extras in the order listed, so the
        // stations are passed as their codes alone.
        assertEquals("Fare_detail 12001 15-01-2027 NDL RVP GN 12",
                opens(detail.getIntent(), "trainno", "date", "src", "dest", "quota", "age"));
        String table = text(detail.findViewById(R.id.dpl_tbl_lst));
        // Each class takes three lines: code, name and a whole-rupee fare whose amount is left
        // open.
        assertTrue(table, table.matches("SL\nSleeper Class\nRs\\.\\d+\n3A\nThird AC\nRs\\.\\d+\n2A\nSecond AC\nRs\\.\\d+\n"));
        assertEquals("Quota : General Quota", ((TextView) detail.findViewById(R.id.quota)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_settings);
        String shared = ((Intent) nextIntent(detail).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Train : Northdale Riverport Express\nTrain No :12001\nFare from NDL to RVP\nSL Sleeper Class Rs."));

        // Reopening Fare shows the last source station again, so the form keeps it between
        // launches.
        Fare again = open(Fare.class);
        assertEquals("Northdale Junction - NDL", ((TextView) again.findViewById(R.id.FromSation)).getText().toString());
    }

    @Test
    public void wrongDataAndNoAnswerSayWhy() throws Exception {
        fare("RVP", "NDL");
        assertTrue(dialogText().contains("Please Check the Entered Data"));
        StandIn.stop();
        Fare_detail down = fare("NDL", "RVP");
        assertTrue(dialogText().contains("Please Try Again Later"));
        confirm();
        assertTrue(down.isFinishing());
    }

    @Test
    public void trainLeftBeforeTheListLoadsKeepsItsText() {
        Fare form = openWhileLoading(Fare.class);
        assertEquals("12001 \n Northdale Riverport Express", typeAndLeave(form, R.id.trainnameno1, "12001 \n Northdale Riverport Express"));
    }
}
