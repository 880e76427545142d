/*
 * Robolectric tests of seat availability. The form on home tile 2 needs a train, stations and a
 * date before it opens SeatAvailability_detail, whose table pages forward and back by date; errors
 * show dialogs that say why. The seats helper opens the detail screen directly with quota GN and
 * the class in the "age" extra, skipping the form.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    static SeatAvailability_detail seats(String trainno, String src, String dest, String date, String cls) {
        return open(SeatAvailability_detail.class, new Intent().putExtra("trainno", trainno).putExtra("src", src)
                .putExtra("dest", dest).putExtra("date", date).putExtra("quota", "GN").putExtra("age", cls));
    }

    static String table(SeatAvailability_detail detail) {
        return text(detail.findViewById(R.id.dpl_tbl_lst));
    }

    @Test
    public void formOpensAvailabilityPagedByNextAndBack() {
        SeatAvailibility form = fromHome(2, SeatAvailibility.class);
        // An empty form opens nothing.
        tap(form, R.id.getseatavailibility);
        assertNull("no train, date or stations", nextIntent(form));

        type(form, R.id.trainnameno1, "12001 \n Northdale Riverport Express");
        ((AutoCompleteTextView) form.findViewById(R.id.trainnameno1)).performValidation();
        settle();
        type(form, R.id.FromSation, "Northdale Junction - NDL");
        type(form, R.id.ToSation, "Riverport - RVP");
        tap(form, R.id.selectdatebtn);
        pickDate(form, 2027, 0, 30);
        // The intent carries the date as dd-MM-yyyy, the codes NDL and RVP cut from the station
        // texts, and SL, the first of 12001's classes.
        tap(form, R.id.getseatavailibility);
        SeatAvailability_detail detail = follow(form, SeatAvailability_detail.class);
        assertEquals("SeatAvailability_detail 12001 30-01-2027 NDL RVP GN SL",
                opens(detail.getIntent(), "trainno", "date", "src", "dest", "quota", "age"));
        String shown = text(detail);
        assertTrue(shown, shown.contains("Northdale Riverport Express\nSeat Availability from NDL to RVP\nClass : Sleeper Class\nQuota : General Quota\n"));
        // Rows step one day at a time from the journey date, 30-1-2027 then 31-1-2027; Next begins
        // at 4-2-2027, five days on.
        assertTrue(table(detail), table(detail).startsWith("1\n30-1-2027\nAVAILABLE 60\n2\n31-1-2027\n"));

        tap(detail, R.id.smspnr); // Next
        assertTrue(table(detail), table(detail).startsWith("1\n4-2-2027\n"));
        tap(detail, R.id.onlinepnr); // Back
        assertTrue(table(detail), table(detail).startsWith("1\n30-1-2027\n"));
        // Back on the first page finishes the screen.
        tap(detail, R.id.onlinepnr);
        assertTrue("nothing before the first page", detail.isFinishing());
    }

    @Test
    public void wrongDataAndNoAnswerSayWhy() throws Exception {
        // Swapped stations for 12001 give the check-data dialog.
        seats("12001", "RVP", "NDL", "15-01-2027", "3A");
        assertTrue(dialogText().contains("Please Check Entered Data."));
        StandIn.stop();
        SeatAvailability_detail down = seats("12001", "NDL", "RVP", "15-01-2027", "3A");
        assertTrue(dialogText().contains("Please try agin later"));
        confirm();
        assertTrue(down.isFinishing());
    }

    @Test
    public void trainLeftBeforeTheListLoadsKeepsItsText() {
        // With background loads held back, the train list never arrives, yet the typed train stays
        // after the field loses focus.
        SeatAvailibility form = openWhileLoading(SeatAvailibility.class);
        assertEquals("12001 \n Northdale Riverport Express", typeAndLeave(form, R.id.trainnameno1, "12001 \n Northdale Riverport Express"));
    }
}
