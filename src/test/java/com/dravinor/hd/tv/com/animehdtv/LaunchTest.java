/*
 * Checks what MainActivity does with the config reply. A good config loads the default site, fills
 * the site list and styles the screen. A failed reply or a holding config instead starts
 * PreparingActivity and loads no page. Both tests go through AppTest.launch, so each launch makes
 * one request that the mock server answers with the queued reply.
 */
package com.dravinor.hd.tv.com.animehdtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;

import com.squareup.okhttp.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void goodConfigLoadsTheDefaultSite() throws Exception {
        MainActivity activity = launch();

        // takeRequest returns the request the app made, which shows that it fetched the configured
        // path.
        assertEquals("/app-info.txt", server.takeRequest().getPath());
        assertEquals("https://site2.example/home", shadowOf(activity.webview).getLastLoadedUrl());
        ListAdapter sites = activity.listSite.getAdapter();
        // The config in stubs/app-info.txt lists three sites, and the adapter shows their names in
        // order.
        assertEquals(3, sites.getCount());
        assertEquals("Site 1", sites.getItem(0));
        assertEquals("Site 3", sites.getItem(2));
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        // The wheel takes the loaded site's colour, and PageTest sees it change when another site
        // is picked.
        assertEquals(Color.argb(255, 46, 204, 113), activity.wheel.getBarColor());
        // A good config starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failureOrHoldOpensTheHoldingScreen() throws Exception {
        // Makes three copies of the config, each changed in one field: no domains, no filters, or
        // inCert set to true.
        JSONObject[] held = {new JSONObject(config.toString()), new JSONObject(config.toString()), new JSONObject(config.toString())};
        held[0].put("domains", new JSONArray());
        held[1].put("filters", new JSONArray());
        held[2].put("inCert", true);
        // Five replies that are each expected to end on the holding screen: a 500 error, a body
        // that is not JSON, and the three altered configs.
        MockResponse[] replies = {
                new MockResponse().setResponseCode(500).setBody("Internal Server Error"),
                new MockResponse().setBody("<html>not the config</html>"),
                new MockResponse().setBody(held[0].toString()),
                new MockResponse().setBody(held[1].toString()),
                new MockResponse().setBody(held[2].toString())};
        for (MockResponse reply : replies) {
            // Each pass queues one reply and launches a new activity, so each activity gets its
            // own reply.
            MainActivity activity = launch(reply);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PreparingActivity.class.getName(), next.getComponent().getClassName());
            assertNull(shadowOf(activity.webview).getLastLoadedUrl());

            // Builds the holding screen from the intent MainActivity started, so it sees whatever
            // MainActivity put into that intent.
            PreparingActivity holding = Robolectric.buildActivity(PreparingActivity.class, next).setup().get();
            assertEquals(View.VISIBLE, holding.lv.getVisibility());
            assertEquals("Watch", holding.watch.getText().toString());
        }
    }
}
