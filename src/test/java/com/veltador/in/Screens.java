package com.veltador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.app.DatePickerDialog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app's screens under Robolectric the way a user does. */
final class Screens {

    static {
        // the app leaves cursors open; their leak reports would bury the test output
        dalvik.system.CloseGuard.setEnabled(false);
    }

    /** Runs the main looper until background tasks are done and their results have arrived. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens a screen whose background loads have not finished yet, as on a slow device. */
    static <T extends Activity> T openWhileLoading(Class<T> screen) {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        return open(screen);
    }

    /** The screen that the last tap on this one opened, started as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The screen that home tile N opens, reached from the app's start. */
    static <T extends Activity> T fromHome(int tile, Class<T> expected) {
        MainActivity home = open(MainActivity.class);
        tapItem((AdapterView<?>) home.findViewById(R.id.itemsGrid), tile);
        return follow(home, expected);
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen an intent opens and the extras asked for, space-separated. */
    static String opens(Intent intent, String... keys) {
        StringBuilder all = new StringBuilder(intent.getComponent().getShortClassName().substring(1));
        for (String key : keys) {
            all.append(' ').append(intent.getStringExtra(key));
        }
        return all.toString();
    }

    static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** A row of a list as the adapter draws it; its own click listener is the row's tap. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into a field and moves the focus away from it, which runs its validator. */
    static String typeAndLeave(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        return field.getText().toString();
    }

    /** Picks a date in the rey date picker the screen has just shown and presses OK. */
    static void pickDate(FragmentActivity activity, int year, int month, int day) {
        Dialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.rey.material.app.DialogFragment) {
                dialog = ((com.rey.material.app.DialogFragment) fragment).getDialog();
            }
        }
        assertNotNull("no date picker shown", dialog);
        ((DatePickerDialog) dialog).date(day, month, year);
        reyAction(dialog, "mPositiveAction").performClick();
        settle();
    }

    static View reyAction(Dialog dialog, String name) {
        try {
            java.lang.reflect.Field field = com.rey.material.app.Dialog.class.getDeclaredField(name);
            field.setAccessible(true);
            return (View) field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest dialog (material-dialogs or platform). */
    static void confirm() {
        Dialog dialog = latestDialog();
        if (dialog instanceof MaterialDialog) {
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        settle();
    }

    /** All text the view shows, one line per text view. */
    static String text(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    static String dialogText() {
        Dialog dialog = latestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
