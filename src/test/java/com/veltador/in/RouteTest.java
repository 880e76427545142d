/*
 * Robolectric tests of the route screen TrainFinal. It is opened either from the train search on
 * home tile 6 or directly with a "trainno" extra and an optional "fromStation". The tests check
 * the stored header and stop table, the details and coach-position screens behind its buttons, and
 * the live-status start date. They also check that a number absent from storage is loaded online,
 * with a try-again dialog when the number is unknown or nothing answers. StandIn.ensure runs
 * before each test; the last test stops it.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    /**
     * Builds the intent the route screen reads; fromStation is added only when given, so null
     * opens the route with no boarding station.
     */
    static TrainFinal route(String trainno, String fromStation) {
        Intent intent = new Intent().putExtra("trainno", trainno);
        if (fromStation != null) {
            intent.putExtra("fromStation", fromStation);
        }
        return open(TrainFinal.class, intent);
    }

    /**
     * Returns the stop table as text: for each stop, its time, its station name with code, then
     * two number lines.
     */
    static String stops(TrainFinal route) {
        return text(route.findViewById(R.id.dpl_tbl_lst));
    }

    @Test
    public void trainFoundByNumberOrNameShowsItsStoredRoute() {
        SearchTNameorNo search = fromHome(6, SearchTNameorNo.class);
        // A name alone opens nothing; the accepted form is the number, a space, a newline, a space
        // and the name.
        type(search, R.id.trainnameno1, "Riverport Express");
        tap(search, R.id.searchtrainbtn);
        assertNull("not a listed train", nextIntent(search));

        type(search, R.id.trainnameno1, "12001 \n Northdale Riverport Express");
        tap(search, R.id.searchtrainbtn);
        TrainFinal route = follow(search, TrainFinal.class);
        assertEquals("Northdale Riverport Express", ((TextView) route.findViewById(R.id.trainname1)).getText().toString());
        // The stored run days are all seven day names, each padded by single spaces, from Sun to
        // Sat.
        assertEquals(" Sun  Mon  Tue  Wed  Thu  Fri  Sat ", ((TextView) route.findViewById(R.id.daystxt1)).getText().toString());
        assertEquals("SL 3A 2A", ((TextView) route.findViewById(R.id.class1)).getText().toString());
        assertEquals("06:00\nNorthdale Junction - NDL\n0\n1\n07:45\nHillcrest - HLC\n5\n1\n"
                + "09:40\nLakeside - LKS\n10\n1\n12:30\nRiverport - RVP\n0\n1\n", stops(route));
    }

    /**
     * Opens the route with no boarding station, taps its fare button and returns the whole text of
     * the Alltraininfodetails screen that the button opens.
     */
    static String details(String trainno) {
        TrainFinal route = route(trainno, null);
        tap(route, R.id.farebtn);
        return text(follow(route, Alltraininfodetails.class));
    }

    @Test
    public void trainDetailsShowTheStoredRow() {
        String shown = details("12501");
        // Each field is a label line followed by a value line; 12501 has a pantry and food, and
        // 12003 has neither.
        assertTrue(shown, shown.contains("Name\nBayshore Night Mail\n"));
        assertTrue(shown, shown.contains("Pantry\nYes\n"));
        assertTrue(shown, shown.contains("Food Included\nYes\n"));
        assertTrue(shown, shown.contains("Reverses At\nStonebridge\n"));
        shown = details("12003");
        assertTrue(shown, shown.contains("Pantry\nNo\n"));
        assertTrue(shown, shown.contains("Food Included\nNo\n"));
    }

    @Test
    public void coachPositionShowsTheStripOrSaysThereIsNone() {
        TrainFinal route = route("12001", null);
        tap(route, R.id.coach);
        Show_data coaches = follow(route, Show_data.class);
        TableLayout strip = (TableLayout) coaches.findViewById(R.id.myTableLayout);
        String shown = text(strip);
        // Coach lines read position / type / coach, after an empty first line.
        assertTrue(shown, shown.startsWith("\n  1 / GEN / GS1\n  2 / SL / S1\n  3 / SL / S2\n  4 / 3A / B1\n"));
        assertEquals(7, ((android.view.ViewGroup) strip.getChildAt(0)).getChildCount());

        // 12003 has no coach positions, yet the screen still opens, shows a dialog, and finishes
        // once that dialog is confirmed.
        TrainFinal none = route("12003", null);
        tap(none, R.id.coach);
        Show_data empty = follow(none, Show_data.class);
        assertTrue(dialogText().contains("No Rake Position for this train"));
        confirm();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void liveStatusStartsFromTheDayTheTrainLeftItsOrigin() {
        TrainFinal route = route("12501", "Stonebridge");
        tap(route, R.id.live);
        // The month is zero-based as in Calendar, so this picks 1 January 2027, and the intent
        // carries 31 December 2026 as yyyyMMdd.
        pickDate(route, 2027, 0, 1);
        // Stonebridge is on the second day: the train left Northdale the day before
        assertEquals("LiveStatus_detail 20261231", opens(nextIntent(route), "date"));
    }

    @Test
    public void trainNotStoredIsFetchedOnline() throws Exception {
        // 19207 is not in storage, so the header and stops come from the online answer: day names
        // are lower-case and start with mon, and each class is followed by a space, unlike the
        // stored format.
        TrainFinal route = route("19207", null);
        assertEquals("Hillcrest Riverport Link", ((TextView) route.findViewById(R.id.trainname1)).getText().toString());
        assertEquals("mon tue wed thu fri sat sun ", ((TextView) route.findViewById(R.id.daystxt1)).getText().toString());
        assertEquals("3A SL 2S ", ((TextView) route.findViewById(R.id.class1)).getText().toString());
        assertTrue(stops(route).startsWith("13:05\nHillcrest - HLC\n0\n1\n14:50\nLakeside - LKS\n5\n1\n"));

        // An unknown number gives the same try-again dialog as no answer at all; only the offline
        // case is confirmed, which finishes the screen.
        TrainFinal unknown = route("99999", null);
        assertTrue(dialogText().contains("Please try agin later"));

        StandIn.stop();
        TrainFinal offline = route("19207", null);
        assertTrue(dialogText().contains("Please try agin later"));
        confirm();
        assertTrue(offline.isFinishing());
    }
}
