package com.dravinor.hd.tv.com.animehdtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Does the host's part: launches MainActivity as Android's launcher does, then runs the main looper
 *  until the config's reply has been handled (at most ten seconds). */
final class Launcher {
    static MainActivity launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !handled(activity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The title that an alert dialog, the platform's or the support library's, shows. */
    static String title(Dialog dialog) {
        return String.valueOf(dialog instanceof android.app.AlertDialog ? shadowOf(dialog).getTitle()
                : ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
    }

    private static boolean handled(MainActivity activity) {
        return shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(activity.webview).getLastLoadedUrl() != null
                || ShadowDialog.getLatestDialog() != null;
    }
}
