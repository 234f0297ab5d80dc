/*
 * Checks the dialogs MainActivity shows on launch. The rate prompt depends on the START_APP_COUNT
 * and RATE_APP preferences, while the event dialog and the blocking notice are switched on through
 * the config's event and notify objects. Each test seeds the preferences or edits config, then
 * launches. It then finds the newest dialog with shown, clicks a button with press, and checks the
 * resulting store intent with assertOpensStore.
 */
package com.dravinor.hd.tv.com.animehdtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DialogTest extends AppTest {
    /**
     * Store links are this prefix plus a package name, for example STORE + "com.example.similar".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * These are the preferences the activity reads, since the count written here before launch is
     * the one it raises.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Fails unless the most recent dialog is still showing with exactly this title and message. It
     * returns that dialog so the caller can click its buttons.
     */
    private static Dialog shown(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, Launcher.title(dialog));
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(Dialog dialog, int which) {
        // A dialog can be either the platform AlertDialog or the support library's, so the button
        // is looked up on whichever class this one is.
        Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling runs any work the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensStore(MainActivity activity, String packageName) {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + packageName, store.getDataString());
    }

    @Test
    public void rateDialogShowsOnTheFourthCount() throws Exception {
        // A stored count of 3 becomes 4 on this launch, and the test expects 4 to bring up the
        // rate dialog.
        prefs.edit().putInt("START_APP_COUNT", 3).commit();
        MainActivity activity = launch();
        assertEquals(4, prefs.getInt("START_APP_COUNT", 0));
        Dialog rate = shown("Rate Me", "If you enjoy this app, please take a moment to rate it. Thanks for your support!");

        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("RATE_APP", false));
        assertOpensStore(activity, "com.dravinor.hd.tv.com.animehdtv");
    }

    @Test
    public void rateDialogNeitherCountsNorShowsOnceRated() throws Exception {
        // Once RATE_APP is set, the launch is expected to leave the count at 3 and to show no
        // dialog at all.
        prefs.edit().putInt("START_APP_COUNT", 3).putBoolean("RATE_APP", true).commit();
        launch();
        assertEquals(3, prefs.getInt("START_APP_COUNT", 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eventDialogShowsItsContentAndOpensItsApp() throws Exception {
        // Edits the parsed config before launch turns it into the server's reply.
        config.getJSONObject("event").put("isEvent", true);
        MainActivity activity = launch();
        press(shown("Similar", "Try our other app."), DialogInterface.BUTTON_POSITIVE);
        assertOpensStore(activity, "com.example.similar");
        // The event dialog does not stop the default site from loading.
        assertEquals("https://site2.example/home", shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void noticeBlocksTheApp() throws Exception {
        config.getJSONObject("notify").put("isNotify", true);
        MainActivity activity = launch();
        Dialog notice = shown("Alert", "Please update the app.");
        // While the notice is up, no page has been loaded.
        assertNull(shadowOf(activity.webview).getLastLoadedUrl());

        // The touch is swallowed, with dispatchTouchEvent returning false, and a new notice
        // instance replaces the old one.
        assertFalse(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        Dialog again = shown("Alert", "Please update the app.");
        assertNotSame(notice, again);

        // The negative button gives no way past the notice, because another notice follows. Only
        // the positive button leads to the update's store page.
        press(again, DialogInterface.BUTTON_NEGATIVE);
        Dialog later = shown("Alert", "Please update the app.");
        assertNotSame(again, later);
        press(later, DialogInterface.BUTTON_POSITIVE);
        assertOpensStore(activity, "com.example.update");
    }
}
