/*
 * Robolectric tests of the offline train search. TrainSearch takes two stations and an optional
 * date and opens TrainListRes with the matching trains; each result row offers sharing and an
 * options dialog that leads to the route, live status, fare and seat screens. The helpers drive
 * that path: search fills the form, picks any date, taps search and opens the intent that was
 * started, while next and trains supply dates and the result list. The tests cover ordering and
 * travel time, weekday filtering at the boarding station's day, the no-trains dialog, the form's
 * swap, clear, validation and memory, and the result filter.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleOfflineTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    /** The next date after today that falls on the given Calendar weekday. */
    static Calendar next(int weekday) {
        // Starts from the current time and adds a day before each check, so today is never
        // returned; on a Tuesday, next(TUESDAY) is seven days ahead.
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != weekday);
        return day;
    }

    /**
     * Fills both station fields and picks the date when it is non-null. Returns null when the
     * search tap starts no screen, and otherwise TrainListRes opened with the started intent.
     */
    static TrainListRes search(TrainSearch screen, String from, String to, Calendar date) {
        type(screen, R.id.fromstationtxt, from);
        type(screen, R.id.tostationtxt, to);
        if (date != null) {
            tap(screen, R.id.selectdatebtn);
            // Calendar.MONTH is zero-based, as the picker's month argument is, so the value passes
            // through unchanged.
            pickDate(screen, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        }
        tap(screen, R.id.searchtrainbtn);
        Intent next = nextIntent(screen);
        return next == null ? null : open(TrainListRes.class, next);
    }

    static ListView trains(TrainListRes result) {
        return (ListView) result.findViewById(R.id.listViewSMS);
    }

    @Test
    public void searchListsTrainsBetweenStationsByDeparture() {
        TrainSearch search = fromHome(0, TrainSearch.class);
        // With no date, trains for every run day between the two stations are listed.
        ListView list = trains(search(search, "Northdale Junction - NDL", "Riverport - RVP", null));
        // 12002 runs the other way and is left out
        assertEquals(2, list.getAdapter().getCount());
        // A row reads number, name, the Share label, departure, 0, arrival and type, then travel
        // time and run days counted from the boarding station; 06:00 to 12:30 gives 6 h 30 m.
        String first = text(row(list, 0));
        assertTrue(first, first.startsWith("12001\nNorthdale Riverport Express\nShare\n06:00\n0\n12:30\nExpress\n"));
        assertTrue(first, first.contains("Travel Time : 6 h 30 m"));
        assertTrue(first, first.contains("Rundays from NDL\nSun  Mon  Tue  Wed  Thu  Fri  Sat"));
        assertTrue(text(row(list, 1)).startsWith("12003\nNorthdale Riverport Superfast\nShare\n16:30"));
    }

    @Test
    public void firstStationOfTheListIsSearchedAndOvernightTimeCounted() {
        TrainSearch search = open(TrainSearch.class);
        // "Bayshore Central - BYS" sorts first among the stations
        ListView list = trains(search(search, "Northdale Junction - NDL", "Bayshore Central - BYS", null));
        String train = text(row(list, 0));
        // 21:15 to 07:40 crosses midnight: 2 h 45 m up to midnight plus 7 h 40 m after it gives 10
        // h 25 m. Days the train does not run show as dashes.
        assertTrue(train, train.startsWith("12501\nBayshore Night Mail\nShare\n21:15\n0\n07:40\nMail\n"));
        assertTrue(train, train.contains("Travel Time : 10 h 25 m"));
        assertTrue(train, train.contains("-  Mon  -  Wed  -  Fri  -"));
    }

    @Test
    public void dateFiltersByWeekdayAtTheStationsDay() {
        TrainSearch search = open(TrainSearch.class);
        // 56001 runs on Saturdays and Sundays
        assertEquals(1, trains(search(search, "Lakeside - LKS", "Maple Town - MPL", next(Calendar.SATURDAY))).getAdapter().getCount());
        // A Monday search finds nothing, so the list stays empty and the latest platform alert
        // carries the no-trains title.
        assertEquals("Sry No trains Found :-(", shadowOf(searchNoTrains(search, "Lakeside - LKS", "Maple Town - MPL", next(Calendar.MONDAY))).getTitle());
        // 12501 leaves Northdale on Mondays and reaches Stonebridge on its second day, a Tuesday
        assertEquals(1, trains(search(search, "Stonebridge - STB", "Bayshore Central - BYS", next(Calendar.TUESDAY))).getAdapter().getCount());
        assertEquals("Sry No trains Found :-(", shadowOf(searchNoTrains(search, "Stonebridge - STB", "Bayshore Central - BYS", next(Calendar.MONDAY))).getTitle());
    }

    /**
     * Runs a search expected to match nothing, checks that the list drew no rows, and returns the
     * alert that the result screen raised.
     */
    private static AlertDialog searchNoTrains(TrainSearch search, String from, String to, Calendar date) {
        TrainListRes result = search(search, from, to, date);
        assertEquals(0, trains(result).getChildCount());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noTrainsDialogLeadsBackToTheSearchOrOnline() {
        TrainSearch search = open(TrainSearch.class);
        // With no date, Stonebridge to Northdale matches no stored train, so the result screen
        // opens with its no-trains alert.
        TrainListRes result = search(search, "Stonebridge - STB", "Northdale Junction - NDL", null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(none.isShowing());
        // The negative button starts TrainSearch again. The same alert is then used to press the
        // positive button, which loads the online list into the same screen without finishing it.
        none.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(TrainSearch.class.getName(), nextIntent(result).getComponent().getClassName());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // online, the week's trains include one the database lacks
        assertTrue(text(row(trains(result), 0)).startsWith("17311\nStonebridge Northdale Intercity"));
        assertFalse(result.isFinishing());
    }

    @Test
    public void searchFormSwapsClearsDateRejectsUnknownAndRemembers() {
        TrainSearch search = open(TrainSearch.class);
        // Swap exchanges the texts of the two station fields.
        type(search, R.id.fromstationtxt, "Hillcrest - HLC");
        type(search, R.id.tostationtxt, "Lakeside - LKS");
        tap(search, R.id.swap);
        assertEquals("Lakeside - LKS", ((TextView) search.findViewById(R.id.fromstationtxt)).getText().toString());
        assertEquals("Hillcrest - HLC", ((TextView) search.findViewById(R.id.tostationtxt)).getText().toString());

        tap(search, R.id.selectdatebtn);
        // Month 2 is March, so the button shows 5-3-2027 without leading zeros, and clearing the
        // date restores the Date (Optional) label.
        pickDate(search, 2027, 2, 5);
        TextView date = (TextView) search.findViewById(R.id.selectdatebtn);
        assertEquals("5-3-2027", date.getText().toString());
        tap(search, R.id.cleardatebtn);
        assertEquals("Date (Optional)", date.getText().toString());

        // A station not in the list stops the search and empties that field.
        type(search, R.id.tostationtxt, "Nowhere - XXX");
        tap(search, R.id.searchtrainbtn);
        assertEquals(null, nextIntent(search));
        assertEquals("", ((TextView) search.findViewById(R.id.tostationtxt)).getText().toString());

        type(search, R.id.tostationtxt, "Hillcrest - HLC");
        tap(search, R.id.searchtrainbtn);
        // The extra holds the station name without its " - CODE" suffix, and a new TrainSearch
        // refills both fields with the last searched stations.
        assertEquals("Lakeside", nextIntent(search).getStringExtra("fromStation"));
        TrainSearch again = open(TrainSearch.class);
        assertEquals("Lakeside - LKS", ((TextView) again.findViewById(R.id.fromstationtxt)).getText().toString());
        assertEquals("Hillcrest - HLC", ((TextView) again.findViewById(R.id.tostationtxt)).getText().toString());
    }

    @Test
    public void resultsFilterAndShare() {
        TrainListRes result = search(open(TrainSearch.class), "Northdale Junction - NDL", "Riverport - RVP", null);
        TextView filter = (TextView) result.findViewById(R.id.stxt);
        // The filter ignores case: "super" keeps only 12003 Northdale Riverport Superfast, and
        // empty text restores both rows.
        filter.setText("super");
        assertEquals(1, trains(result).getAdapter().getCount());
        assertTrue(text(row(trains(result), 0)).startsWith("12003"));
        filter.setText("");
        assertEquals(2, trains(result).getAdapter().getCount());

        // Tapping a row's Share text starts a chooser whose wrapped intent carries both station
        // names, the train and its times.
        row(trains(result), 1).findViewById(R.id.textView).performClick();
        Intent chooser = nextIntent(result);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Northdale Junction\n to \nRiverport\n Train\n\n12003 Northdale Riverport Superfast\nArr : 16:30 Reach : 21:20"));
    }

    @Test
    public void rowOptionsOpenRouteLiveStatusFareAndSeats() {
        TrainSearch search = open(TrainSearch.class);
        TrainListRes result = search(search, "Stonebridge - STB", "Bayshore Central - BYS", null);
        Calendar tuesday = next(Calendar.TUESDAY);
        // The fare and seat intents carry the picked date as d-MM-yyyy; a Tuesday on 2 March 2027
        // becomes 2-03-2027.
        String picked = new SimpleDateFormat("d-MM-yyyy").format(tuesday.getTime());

        // Each row tap shows a new options dialog, so the tap is repeated before every option and
        // latestDialog returns the new one.
        row(trains(result), 0).performClick();
        latestDialog().findViewById(R.id.route).performClick();
        assertEquals("TrainFinal 12501 Stonebridge", opens(nextIntent(result), "trainno", "fromStation"));

        row(trains(result), 0).performClick();
        latestDialog().findViewById(R.id.LiveStatus).performClick();
        // Live status first shows a date picker; settle lets it appear before pickDate looks for
        // it.
        settle();
        pickDate(result, tuesday.get(Calendar.YEAR), tuesday.get(Calendar.MONTH), tuesday.get(Calendar.DATE));
        Intent live = nextIntent(result);
        assertEquals(LiveStatus_detail.class.getName(), live.getComponent().getClassName());
        Calendar start = (Calendar) tuesday.clone();
        start.add(Calendar.DATE, -1); // Stonebridge is on the train's second day
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(start.getTime()), live.getStringExtra("date"));

        // The fare intent pairs the picked date with the codes STB and BYS taken from the row's
        // stations.
        assertEquals("Fare_detail " + picked + " STB BYS GN 12",
                opens(popupOption(result, R.id.fare, tuesday), "date", "src", "dest", "quota", "age"));
        // the class list is the train's own, first "SL"
        assertEquals("SeatAvailability_detail " + picked + " 12501 SL GN",
                opens(popupOption(result, R.id.seat, tuesday), "date", "trainno", "age", "quota"));
        assertFalse(result.isFinishing());
    }

    /** A row's fare or seat option: its date, then its popup's button with the first choices. */
    private static Intent popupOption(TrainListRes result, int option, Calendar date) {
        // The option button opens a date picker on the result screen. Once the date is set, the
        // dialog's getseatavailibility button, which both options use, starts the screen.
        row(trains(result), 0).performClick();
        Dialog options = latestDialog();
        options.findViewById(option).performClick();
        settle();
        pickDate(result, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        options.findViewById(R.id.getseatavailibility).performClick();
        return nextIntent(result);
    }

    @Test
    public void destinationLeftBeforeTheListLoadsKeepsItsText() {
        // openWhileLoading gives AsyncTask an executor that runs nothing, so the station list
        // never loads; the typed station still stays after the field loses focus.
        TrainSearch search = openWhileLoading(TrainSearch.class);
        assertEquals("Riverport - RVP", typeAndLeave(search, R.id.tostationtxt, "Riverport - RVP"));
    }
}
