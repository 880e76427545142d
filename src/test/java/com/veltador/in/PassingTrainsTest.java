/*
 * Robolectric checks of the passing-trains search. Offline mode lists every train that calls at a
 * station, with its arrival time and running days. Online mode lists only the trains StandIn
 * reports for the hours searched. trainsAt types a station, taps search and opens
 * PassingTrainsFinal with the intent the form sent, or returns null if none was sent.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassingTrainsTest {

    @Before
    public void standIn() throws Exception {
        // a Monday morning on the stand-in's clock
        StandIn.start("--now", "2026-12-14 08:00");
    }

    static PassingTrainsFinal trainsAt(PassingTrains form, String station) {
        type(form, R.id.trainnameno1, station);
        tap(form, R.id.getalltrains);
        Intent next = nextIntent(form);
        // Robolectric does not start the next activity itself, so the captured intent is opened by
        // hand to reach its list.
        return next == null ? null : open(PassingTrainsFinal.class, next);
    }

    static ListView list(PassingTrainsFinal trains) {
        return (ListView) trains.findViewById(R.id.listViewSMS);
    }

    @Test
    public void offlineListsEveryTrainCallingAtTheStation() {
        PassingTrains form = fromHome(5, PassingTrains.class);
        tap(form, R.id.offline);
        assertNull(trainsAt(form, "Northdale"));
        // A partial name is rejected: no intent is sent and the hint changes to the error text.
        assertEquals("Invalid Station/Code", ((TextView) form.findViewById(R.id.trainnameno1)).getHint().toString());

        PassingTrainsFinal trains = trainsAt(form, "Northdale Junction - NDL");
        ListView list = list(trains);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("12001\nNorthdale Riverport Express\nArrival : 06:00\n\n\n Sun  Mon  Tue  Wed  Thu  Fri  Sat \n", text(row(list, 0)));
        // Days the train does not run show as ---, so 12501 runs Monday, Wednesday and Friday.
        assertTrue(text(row(list, 4)).startsWith("12501\nBayshore Night Mail\nArrival : 21:15\n\n\n ---  Mon  ---  Wed  ---  Fri  --- "));
        row(list, 1).performClick();
        assertEquals("TrainFinal 22101", opens(nextIntent(trains), "trainno"));
    }

    @Test
    public void onlineListsTrainsArrivingWithinTheHours() throws Exception {
        PassingTrains form = open(PassingTrains.class);
        PassingTrainsFinal trains = trainsAt(form, "Northdale Junction - NDL");
        assertEquals("NDL", trains.getIntent().getStringExtra("fromStation"));
        ListView list = list(trains);
        // At 08:00 on this Monday one train is listed online, against five offline.
        assertEquals(1, list.getAdapter().getCount());
        tapItem(list, 0);
        assertEquals("TrainFinal 22101", opens(nextIntent(trains), "trainno"));

        trainsAt(form, "Maple Town - MPL");
        assertTrue(dialogText().contains("Please Check Entered Data"));
        StandIn.stop();
        // After StandIn.stop the same search still opens the final screen, which shows the retry
        // dialog and closes once it is confirmed.
        PassingTrainsFinal down = trainsAt(form, "Maple Town - MPL");
        assertTrue(dialogText().contains("Please try agin later"));
        confirm();
        assertTrue(down.isFinishing());
    }

    @Test
    public void stationLeftBeforeTheListLoadsKeepsItsText() {
        PassingTrains form = openWhileLoading(PassingTrains.class);
        assertEquals("Northdale Junction - NDL", typeAndLeave(form, R.id.trainnameno1, "Northdale Junction - NDL"));
    }
}
