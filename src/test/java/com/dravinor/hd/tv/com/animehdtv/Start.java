package com.dravinor.hd.tv.com.animehdtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start on Robolectric, its host (README): launches MainActivity with the config at
 *  -Dapp.info.url, starts the activity that it asks for, and prints what the screen shows.
 *  Not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity main = Launcher.launch();
        Activity front = main;
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("In front: " + front.getClass().getSimpleName());
        System.out.println("WebView: " + shadowOf(main.webview).getLastLoadedUrl());
        ListAdapter sites = main.listSite.getAdapter();
        for (int i = 0; sites != null && i < sites.getCount(); i++) {
            System.out.println("Site list: " + sites.getItem(i));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + Launcher.title(dialog) + ": "
                    + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }
}
