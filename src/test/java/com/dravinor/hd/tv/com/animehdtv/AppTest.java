/*
 * Gives each test class a MockWebServer and a config, then launches MainActivity against that
 * server. readConfig runs before every test, so config is a fresh parse of stubs/app-info.txt that
 * a test can edit before calling launch. launch queues the reply, points the app.info.url system
 * property at the server and hands off to Launcher.
 */
package com.dravinor.hd.tv.com.animehdtv;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Serves a config from MockWebServer: by default stubs/app-info.txt, which a test may change first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    JSONObject config;

    @Before
    public void readConfig() throws Exception {
        config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/app-info.txt")), StandardCharsets.UTF_8));
        // Resets these static flags so that a dialog enabled in one test does not carry over into
        // the next one.
        AppInfor.isEvent = AppInfor.isNotify = false;
    }

    MainActivity launch() throws Exception {
        return launch(new MockResponse().setBody(config.toString()));
    }

    MainActivity launch(MockResponse reply) throws Exception {
        server.enqueue(reply);
        // MockWebServer answers requests in queue order, whatever their path, so the app's first
        // request gets this reply.
        System.setProperty("app.info.url", server.url("/app-info.txt").toString());
        return Launcher.launch();
    }
}
