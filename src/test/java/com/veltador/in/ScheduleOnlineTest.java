/*
 * Robolectric tests of the online train search, reached through the onlinepnr tab on TrainSearch
 * and otherwise driven by ScheduleOfflineTest's helpers. Online search requires a date, marks the
 * result intent with type "online", and lists the trains in the answer. It shares the offline
 * list's filter, share action and options dialog. The last test covers a search with no trains, a
 * "{}" answer set through StandIn.answer, and StandIn.stop.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Spinner;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleOnlineTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    /**
     * Opens a new TrainSearch, switches it to online and searches; the result is null if no screen
     * was started.
     */
    static TrainListRes online(String from, String to, Calendar date) {
        TrainSearch search = open(TrainSearch.class);
        tap(search, R.id.onlinepnr);
        return ScheduleOfflineTest.search(search, from, to, date);
    }

    @Test
    public void onlineSearchNeedsADateAndListsTheApisTrains() {
        TrainSearch search = open(TrainSearch.class);
        tap(search, R.id.onlinepnr);
        type(search, R.id.fromstationtxt, "Northdale Junction - NDL");
        type(search, R.id.tostationtxt, "Riverport - RVP");
        tap(search, R.id.searchtrainbtn);
        // Without a date the tap opens nothing, and a toast says why.
        assertNull(nextIntent(search));
        assertEquals("Date Is mandatory For online search", ShadowToast.getTextOfLatestToast());

        TrainListRes result = online("Northdale Junction - NDL", "Riverport - RVP", ScheduleOfflineTest.next(Calendar.WEDNESDAY));
        assertEquals("online", result.getIntent().getStringExtra("type"));
        ListView list = ScheduleOfflineTest.trains(result);
        assertEquals(2, list.getAdapter().getCount());
        // Online rows lack the 0 line, type and travel time of offline rows, and list run days
        // from Mon, each followed by a space.
        assertEquals("12001\nNorthdale Riverport Express\nShare\n06:00\n12:30\nRundays from NDL\nMon Tue Wed Thu Fri Sat Sun \n",
                text(row(list, 0)));

        TextView filter = (TextView) result.findViewById(R.id.stxt);
        filter.setText("12003");
        assertEquals(1, ScheduleOfflineTest.trains(result).getAdapter().getCount());
        filter.setText("");

        row(list, 1).findViewById(R.id.textView).performClick();
        String shared = ((Intent) nextIntent(result).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("12003 Northdale Riverport Superfast\nArr : 16:30 Reach : 21:20"));

        // row builds a new view on each call. Drawing row 1 after row 0 checks that row 0's click
        // still opens the options for 12001, whose three classes fill the class spinner.
        View first = row(list, 0);
        row(list, 1); // the row drawn last is another train
        first.performClick();
        Dialog options = latestDialog();
        options.findViewById(R.id.seat).performClick();
        settle();
        Calendar wednesday = ScheduleOfflineTest.next(Calendar.WEDNESDAY);
        pickDate(result, wednesday.get(Calendar.YEAR), wednesday.get(Calendar.MONTH), wednesday.get(Calendar.DATE));
        assertEquals(3, ((Spinner) options.findViewById(R.id.edit_age)).getAdapter().getCount()); // 12001's SL 3A 2A

        // Row 1's route option opens TrainFinal for 12003.
        row(list, 1).performClick();
        latestDialog().findViewById(R.id.route).performClick();
        assertEquals("TrainFinal 12003", opens(nextIntent(result), "trainno"));
    }

    @Test
    public void noTrainsOrNoAnswerSayWhy() throws Exception {
        online("Lakeside - LKS", "Maple Town - MPL", ScheduleOfflineTest.next(Calendar.MONDAY));
        assertTrue(dialogText().contains("No Trains Found..."));
        // After StandIn.answer("{}") the search shows the try-again text rather than the no-trains
        // text. After StandIn.stop it shows the same text, and confirming that dialog finishes the
        // screen.
        StandIn.answer("{}");
        online("Northdale Junction - NDL", "Riverport - RVP", ScheduleOfflineTest.next(Calendar.MONDAY));
        assertTrue(dialogText().contains("Please Try Again Later"));
        StandIn.stop();
        TrainListRes down = online("Northdale Junction - NDL", "Riverport - RVP", ScheduleOfflineTest.next(Calendar.MONDAY));
        assertTrue(dialogText().contains("Please Try Again Later"));
        confirm();
        assertTrue(down.isFinishing());
    }
}
