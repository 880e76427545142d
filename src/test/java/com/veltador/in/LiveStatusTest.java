/*
 * Robolectric checks of the live-status screens, against StandIn started with a fixed "--now"
 * time. The form takes a date only once a train is picked, then derives the train's start date
 * from the chosen station's day. LiveStatus_detail shows the position and stops, moves the start
 * date with two buttons and shares the status. The live helper opens the detail screen directly to
 * reach its error dialogs.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

    @Before
    public void standIn() throws Exception {
        // Each case starts StandIn with this time, which the expected positions below rely on.
        StandIn.start("--now", "2026-12-15 05:00");
    }

    static LiveStatus_detail live(String trainno, String date) {
        return open(LiveStatus_detail.class, new Intent().putExtra("trainno", trainno).putExtra("date", date));
    }

    @Test
    public void formOpensWhereTheTrainStandsForItsStartDate() {
        LiveStatus form = fromHome(4, LiveStatus.class);
        tap(form, R.id.selectdatebtn);
        pickDate(form, 2026, 11, 15); // before a train is picked, no date is taken
        assertEquals("Journey Date", ((TextView) form.findViewById(R.id.selectdatebtn)).getText().toString());
        type(form, R.id.trainnameno1, "Night Mail");
        tap(form, R.id.livestatusbtn);
        assertNull("not a listed train", nextIntent(form));

        AutoCompleteTextView train = (AutoCompleteTextView) form.findViewById(R.id.trainnameno1);
        train.setText("12501 \n Bayshore Night Mail");
        // Calling the listener directly acts as tapping the first suggestion, which loads the
        // train's four stops into the station spinner.
        train.getOnItemClickListener().onItemClick(null, null, 0, 0); // the suggestion picked
        Spinner station = (Spinner) form.findViewById(R.id.FromSation);
        assertEquals(4, station.getAdapter().getCount());
        station.setSelection(2); // Stonebridge, on the train's second day
        tap(form, R.id.selectdatebtn);
        pickDate(form, 2026, 11, 15);
        tap(form, R.id.livestatusbtn);
        LiveStatus_detail detail = follow(form, LiveStatus_detail.class);
        // 15 December (month 11 counts from 0) at Stonebridge, reached on the train's second day,
        // gives a start date one day earlier: 20261214 as yyyyMMdd.
        assertEquals("20261214", detail.getIntent().getStringExtra("date"));
        String shown = text(detail);
        assertTrue(shown, shown.contains("Starting Date : 20261214\nPosition : Departed from Stonebridge at 03:25\n"));
        ListView stops = (ListView) detail.findViewById(R.id.listView112);
        assertEquals(4, stops.getAdapter().getCount());
        // A row reads station name and code, status, then the arrival label with two times and the
        // departure label with two times.
        assertEquals("Stonebridge - STB\nDeparted\nArr \n03:10\n03:10\nDep \n03:25\n03:25\n", text(row(stops, 2)));

        shadowOf(detail).clickMenuItem(R.id.action_settings);
        String shared = ((Intent) nextIntent(detail).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Live Status\nTrain :12501\n Running Position : Departed from Stonebridge at 03:25"));
    }

    @Test
    public void nextAndBackMoveTheStartDateBySixDays() {
        LiveStatus_detail detail = live("12001", "20261214");
        // smspnr moves the start date forward six days, from 20261214 to 20261220; onlinepnr
        // pressed twice then moves it back twelve days, to 20261208.
        tap(detail, R.id.smspnr);
        assertTrue(text(detail).contains("Starting Date : 20261220\nPosition : Yet to start from Northdale Junction"));
        tap(detail, R.id.onlinepnr);
        tap(detail, R.id.onlinepnr);
        assertTrue(text(detail).contains("Starting Date : 20261208\nPosition : Reached Riverport at 12:30"));
    }

    @Test
    public void wrongDateAndNoAnswerSayWhy() throws Exception {
        live("12501", "20261215");
        assertTrue(dialogText(), dialogText().contains("Please Check Entered Data.\nTrain does not start on this date"));
        LiveStatus_detail shown = live("12001", "20261214");
        // This reply has an empty error and a stop without arrival or departure fields, which the
        // screen treats as a failure.
        StandIn.answer("{\"error\":\"\",\"position\":\"Yet to start\",\"route\":[{\"no\":\"1\",\"status\":\"\"}]}");
        tap(shown, R.id.smspnr); // the next date's stop lacks its times
        assertTrue(dialogText().contains("Please try agin later"));
        StandIn.stop();
        LiveStatus_detail down = live("12501", "20261214");
        assertTrue(dialogText().contains("Please try agin later"));
        // Confirming the retry dialog closes the detail screen.
        confirm();
        assertTrue(down.isFinishing());
    }

    @Test
    public void trainLeftBeforeTheListLoadsKeepsItsText() {
        LiveStatus form = openWhileLoading(LiveStatus.class);
        assertEquals("12001 \n Northdale Riverport Express", typeAndLeave(form, R.id.trainnameno1, "12001 \n Northdale Riverport Express"));
    }
}
