/*
 * Robolectric checks of the home screen: its twelve grid tiles and drawer items, the rating prompt
 * counted in the "MainActivity" preferences, and the database check and download through
 * AndroidFileDownloader. They also cover the moved-package screen, the interstitial counter and
 * three web pages. The private fields result, downloaderThread and adcount are read by reflection.
 * StandIn supplies the server replies, and serveNewerDatabase and the start options change what it
 * serves.
 */
package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mikepenz.materialdrawer.Drawer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    private static SharedPreferences homePrefs() {
        // MainActivity keeps its launch count "runtimes" and the "israted" flag here, so cases
        // seed and read these values to drive the rating prompt.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static Drawer drawer(MainActivity home) throws Exception {
        // result holds the MaterialDrawer instance; reading it lets cases open the drawer and tap
        // its list.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("result");
        field.setAccessible(true);
        return (Drawer) field.get(home);
    }

    @Test
    public void homeShowsTwelveTilesThatOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.itemsGrid);
        assertEquals(12, grid.getAdapter().getCount());
        View schedule = row(grid, 0);
        assertTrue(text(schedule).contains("Schedule"));
        assertTrue(((ImageView) schedule.findViewById(R.id.grid_icon)).getDrawable() != null);

        // The index is the tile position. Tile 8 is Rate Us, which opens a store link rather than
        // a screen, so it is checked after the loop.
        Class<?>[] screens = {TrainSearch.class, PnrStatus.class, SeatAvailibility.class, Fare.class,
                LiveStatus.class, PassingTrains.class, SearchTNameorNo.class, Seat.class, null,
                offers.class, help.class, More.class};
        for (int tile = 0; tile < screens.length; tile++) {
            if (screens[tile] == null) {
                continue;
            }
            tapItem(grid, tile);
            assertEquals(screens[tile].getName(), nextIntent(home).getComponent().getClassName());
        }
        // Rate Us opens the store page and leaves home
        tapItem(grid, 8);
        Intent store = nextIntent(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veltador.in", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndMenuOpensDrawerAndPage() throws Exception {
        MainActivity home = open(MainActivity.class);
        Drawer drawer = drawer(home);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        ListView items = drawer.getListView();
        String[] expected = {"TrainSearch", "PnrStatus", "SeatAvailibility", "Fare", "LiveStatus",
                "SearchTNameorNo", "PassingTrains", "Seat", null, "offers", "help", "More"};
        // the account header takes list position 0; every item is followed by a divider
        for (int i = 0; i < expected.length; i++) {
            // For i = 3 (Fare) the position is 7; the null entry, at position 17, opens no screen,
            // so nextIntent gives null there.
            tapItem(items, 1 + 2 * i);
            Intent opened = nextIntent(home);
            assertEquals(expected[i], opened == null ? null : opened.getComponent().getShortClassName().substring(1));
        }

        shadowOf(home).clickMenuItem(R.id.likefb);
        assertEquals("https://www.facebook.com/exampleapp", nextIntent(home).getDataString());

        drawer.closeDrawer();
        shadowOf(home).clickMenuItem(R.id.home);
        // The drawer slides open by animation. Idling the looper 20 ms and calling computeScroll,
        // up to 50 times (about one second), lets it finish before isDrawerOpen is asserted.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getDrawerLayout().computeScroll();
        }
        assertTrue(drawer.isDrawerOpen());
    }

    @Test
    public void ratingPromptOnEighthLaunch() {
        // With runtimes at 6, the next launch does not prompt and the one after it does, which the
        // case calls the eighth launch.
        homePrefs().edit().putLong("runtimes", 6).commit();
        open(MainActivity.class);
        assertEquals("", dialogText());

        MainActivity eighth = open(MainActivity.class);
        assertTrue(dialogText().contains("rate us"));
        confirm(); // Yeah
        assertEquals("https://play.google.com/store/apps/details?id=com.veltador.in", nextIntent(eighth).getDataString());
        // Choosing Yeah opens the store page and stores israted as 1, which keeps the prompt away
        // on later launches.
        assertEquals(1, homePrefs().getLong("israted", 0));
        open(MainActivity.class);
        assertFalse(dialogText().contains("rate us"));
    }

    @Test
    public void laterStartsTheCountAgain() {
        homePrefs().edit().putLong("runtimes", 7).commit();
        open(MainActivity.class);
        ((com.afollestad.materialdialogs.MaterialDialog) latestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        // Later sets runtimes back to 0 rather than leaving it at the prompting count, so the
        // prompt waits for more launches.
        assertEquals(0, homePrefs().getLong("runtimes", -1));
    }

    @Test
    public void databaseCheckRunsEveryFourDaysAndFromTheDrawer() throws Exception {
        open(MainActivity.class);
        assertEquals("You have latest database", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means a null latest toast on the second launch shows that no
        // check ran.
        ShadowToast.reset();
        MainActivity again = open(MainActivity.class);
        assertNull("checked again within 4 days", ShadowToast.getTextOfLatestToast());

        Drawer drawer = drawer(again);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        // The tap at list position 25 runs the check directly, whatever the four-day interval.
        tapItem(drawer.getListView(), 25);
        assertEquals("You have latest database", ShadowToast.getTextOfLatestToast());
    }

    /** A database newer than the bundled one, holding train 12999, served by the stand-in. */
    private static void serveNewerDatabase(int fillerBytes) throws Exception {
        File newer = new File("target/standin/ODB-newer");
        Files.copy(new File("target/merged-assets/ODB").toPath(), newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // dbver 2 is above the bundled database's version, which
        // cancelledDownloadRestoresTheBundledDatabase expects to read back as 1.
        db.execSQL("update db_information set dbver = ?", new Object[] {2});
        db.execSQL("insert into train_table (trainNO, trainName) values (?, ?)", new Object[] {"12999", "Newer Express"});
        db.execSQL("create table filler (b blob)");
        // The filler blob pads the file by fillerBytes so a download can last long enough to
        // cancel; 0 adds nothing.
        db.execSQL("insert into filler values (zeroblob(?))", new Object[] {fillerBytes});
        db.close();
        StandIn.start("--db", newer.getPath());
    }

    @Test
    public void newerDatabaseIsDownloadedAndRead() throws Exception {
        serveNewerDatabase(0);
        MainActivity home = open(MainActivity.class);
        // r1 is a view in the update dialog, and clicking it starts AndroidFileDownloader.
        latestDialog().findViewById(R.id.r1).performClick();
        AndroidFileDownloader downloader = follow(home, AndroidFileDownloader.class);
        // The downloader finishes itself on either the done or the error message, so the toast
        // then shows which one came.
        settleUntil(downloader::isFinishing);
        assertEquals("Database updated", ShadowToast.getTextOfLatestToast());
        DatabaseAdapter da = new DatabaseAdapter(home);
        assertEquals(2, da.getdbver());
        assertTrue(da.iftrainthere("12999"));
    }

    @Test
    public void cancelledDownloadRestoresTheBundledDatabase() throws Exception {
        serveNewerDatabase(30_000_000);
        StandIn.hold(true); // the download has begun but not ended when the user cancels
        ActivityController<AndroidFileDownloader> controller = Robolectric.buildActivity(AndroidFileDownloader.class).setup();
        // Here latestDialog is the downloader's ProgressDialog, and cancel fires its
        // OnCancelListener.
        latestDialog().cancel();
        StandIn.hold(false);
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field thread = AndroidFileDownloader.class.getDeclaredField("downloaderThread");
        // The thread is joined for up to 20 seconds so its cleanup ends before the database is
        // read below.
        thread.setAccessible(true);
        ((Thread) thread.get(controller.get())).join(20_000);
        settle();
        assertTrue(controller.get().isFinishing());
        DatabaseAdapter da = new DatabaseAdapter(controller.get());
        // Version 1 and the missing train 12999 show that the bundled database is back, and 12001
        // shows it can be read.
        assertEquals(1, da.getdbver());
        assertFalse(da.iftrainthere("12999"));
        assertTrue(da.iftrainthere("12001"));
    }

    @Test
    public void serverNamingAnotherPackageOpensMovedScreen() throws Exception {
        // These options make the check reply from StandIn name another package and give its
        // download link.
        StandIn.start("--package", "com.example.newrail", "--download-url", "https://newrail.example/get");
        MainActivity home = open(MainActivity.class);
        MovedActivity moved = follow(home, MovedActivity.class);
        assertTrue(home.isFinishing());
        // The check records Moved in the preferences named after the package, beside the
        // Moveddownloadurl that MovedActivity reads.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.veltador.in", Context.MODE_PRIVATE)
                .getBoolean("Moved", false));
        tap(moved, R.id.movedbtn);
        Intent get = nextIntent(moved);
        assertEquals(Intent.ACTION_VIEW, get.getAction());
        assertEquals("https://newrail.example/get", get.getDataString());
    }

    @Test
    public void interstitialIsTriedOnEveryThirdResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        java.lang.reflect.Field count = MainActivity.class.getDeclaredField("adcount");
        count.setAccessible(true);
        // adcount is 1 after setup's resume, 2 after one more resume, and back to 0 on the next
        // one, the third, when an ad is tried.
        controller.pause().resume();
        assertEquals(2, count.getInt(controller.get()));
        controller.pause().resume();
        assertEquals(0, count.getInt(controller.get()));
        // no ad server answers, so no ad is shown
        assertNull(nextIntent(controller.get()));
    }

    @Test
    public void helpMoreAndOffersShowTheirPages() {
        // Each row pairs a home tile index with its screen class and the URL its WebView must load
        // first.
        Object[][] pages = {{10, help.class, "http://helppages.example/irt/appfrondend/help/"},
                {11, More.class, "https://railapp.example/irt/appfrondend/moreapp/"},
                {9, offers.class, "https://railapp.example/irt/appfrondend/offers/"}};
        for (Object[] page : pages) {
            android.app.Activity screen = fromHome((Integer) page[0], (Class<? extends android.app.Activity>) page[1]);
            String url = (String) page[2];
            WebView web = (WebView) screen.findViewById(R.id.webView1);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            View progress = screen.findViewById(R.id.progressBar1);
            // Calling the WebViewClient directly shows the progress bar on page start, and on page
            // finish hides it and shows the WebView.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            assertEquals(View.VISIBLE, progress.getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(View.VISIBLE, web.getVisibility());
        }
    }

    @Test
    public void seatMapShowsTheBerthMapOfEachClass() {
        Seat seat = fromHome(7, Seat.class);
        String shown = text(seat);
        for (String cls : new String[] {"1A", "2A", "3A", "SL", "CC", "2S"}) {
            assertTrue(cls, shown.contains(cls + " - "));
        }
    }
}
