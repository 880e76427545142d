/*
 * Robolectric tests of the PNR enquiry. The form on home tile 1 refuses a nine-digit number and
 * otherwise opens PnrStatus_detail. That screen shows the journey and its passengers, shares them
 * through a chooser, links to live status, and adds the number to a history list on the form. The
 * SMS tab composes an SMS intent instead, and failed lookups show a dialog that says why. Every
 * test starts StandIn with "--now" 2026-12-14 08:00 and drives the screens through the Screens
 * helpers, which settle background work after each tap.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PnrTest {

    /**
     * Calls StandIn.start before each test with the same "--now" value.
     * unknownPnrAndNoAnswerSayWhy calls StandIn.stop part-way through, so each test depends on
     * this call rather than on state left by another test.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.start("--now", "2026-12-14 08:00");
    }

    /**
     * Opens the detail screen directly with the number in the "pnrno" extra, skipping the form and
     * its digit check, so numbers the form might refuse can still be tried.
     */
    static PnrStatus_detail status(String pnr) {
        return open(PnrStatus_detail.class, new Intent().putExtra("pnrno", pnr));
    }

    @Test
    public void tenDigitPnrShowsItsPassengersAndIsKept() {
        PnrStatus form = fromHome(1, PnrStatus.class);
        // A nine-digit number is refused: the tap starts no screen, so nextIntent returns null.
        type(form, R.id.pnrnotext, "410293847");
        tap(form, R.id.livestatusbtn);
        assertNull("nine digits are refused", nextIntent(form));

        type(form, R.id.pnrnotext, "4102938476");
        tap(form, R.id.livestatusbtn);
        PnrStatus_detail detail = follow(form, PnrStatus_detail.class);
        String shown = text(detail);
        assertTrue(shown, shown.contains("Bayshore Night Mail - 12501\nJourney Date : 20-01-2027\nClass : SL\n"
                + "Chart Prepared : No\nBoarding Station  : Greenvale\nReservation Upto : Bayshore Central\n"));
        // Each passenger is shown as its number, then its current status, then its booking status,
        // so passenger 2 is W/L 1 now and was booked W/L 5,GNWL.
        assertTrue(shown, shown.contains("1\nRAC 2\nW/L 4,GNWL\n2\nW/L 1\nW/L 5,GNWL\n"));

        // The settings menu item acts as share here: it starts a chooser whose wrapped
        // EXTRA_INTENT carries the passenger text.
        shadowOf(detail).clickMenuItem(R.id.action_settings);
        Intent share = (Intent) nextIntent(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("No:2 Current Status : W/L 1 Booking Status :W/L 5,GNWL"));

        tap(detail, R.id.LiveStatus);
        // The live status intent carries the train number from the header and the journey date
        // 20-01-2027 rewritten as 20270120.
        assertEquals("LiveStatus_detail 12501 20270120", opens(nextIntent(detail), "trainno", "date"));

        // Reopening the form shows the number just looked up as the first history row, and that
        // row's Delete button empties the list.
        PnrStatus again = open(PnrStatus.class);
        ListView history = (ListView) again.findViewById(R.id.history_listview);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("4102938476\nDelete\n", text(row(history, 0)));
        row(history, 0).findViewById(R.id.del).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void smsTabComposesTheEnquiry() {
        PnrStatus form = open(PnrStatus.class);
        // The SMS tab turns the button into an ACTION_SENDTO intent whose body is "IRPNR" followed
        // by the number.
        tap(form, R.id.smspnr);
        type(form, R.id.pnrnotext, "4102938475");
        tap(form, R.id.livestatusbtn);
        Intent sms = nextIntent(form);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:57886", sms.getDataString());
        assertEquals("IRPNR 4102938475", sms.getStringExtra("sms_body"));
    }

    @Test
    public void unknownPnrAndNoAnswerSayWhy() {
        // An unknown number gets the check-your-number dialog. After StandIn.stop the screen shows
        // the try-again dialog instead, and confirming that dialog finishes the screen.
        status("1111111111");
        assertTrue(dialogText().contains("Please Check your PNR no."));
        StandIn.stop();
        PnrStatus_detail down = status("4102938475");
        assertTrue(dialogText().contains("Please try again later.."));
        confirm();
        assertTrue(down.isFinishing());
    }
}
