/*
 * Exercises MainActivity after a good launch. It covers the site picker, the URL filter and
 * page-finished handling in the WebViewClient, and the alert and full-screen video hooks in the
 * WebChromeClient. It also covers the back key, pull to refresh, the banner margins, and pausing
 * and resuming the WebView. Each test launches through AppTest, drives the activity or calls its
 * clients directly, and idles the main looper wherever the code under test posts work.
 */
package com.dravinor.hd.tv.com.animehdtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class PageTest extends AppTest {

    /**
     * Runs everything on the main looper that is already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down event through the activity, so the activity's own touch handling decides what
     * happens.
     */
    private static void touch(MainActivity activity, int x, int y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void sitePickerLoadsTheChosenSite() throws Exception {
        MainActivity activity = launch();
        // The fab opens the site list.
        activity.fab.performClick();
        assertEquals(View.VISIBLE, activity.listSite.getVisibility());
        // Lets layout run, so the list has an on-screen rectangle to measure.
        idle();
        Rect list = new Rect();
        activity.listSite.getGlobalVisibleRect(list);
        // A touch in the middle of the list leaves it open.
        touch(activity, list.centerX(), list.centerY());
        assertEquals(View.VISIBLE, activity.listSite.getVisibility());

        // Position 2 is the third site. Picking it loads that site, clears the history so back
        // cannot return to the old site, recolours the wheel and hides the list.
        activity.listSite.performItemClick(null, 2, 2);
        assertEquals("https://site3.example/", shadowOf(activity.webview).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webview).wasClearHistoryCalled());
        assertEquals(Color.argb(255, 3, 151, 214), activity.wheel.getBarColor());
        assertEquals(View.GONE, activity.listSite.getVisibility());

        activity.fab.performClick();
        // A touch one pixel above and to the left of the list counts as outside, and it closes the
        // list.
        touch(activity, list.left - 1, list.top - 1);
        assertEquals(View.GONE, activity.listSite.getVisibility());
    }

    @Test
    public void linksOutsideTheFilterDomainsAreRefused() throws Exception {
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        // The client returns false, and the link becomes the last loaded URL, so the app loads a
        // host under a filter domain itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webview, "https://cdn.site1.example/watch/1"));
        assertEquals("https://cdn.site1.example/watch/1", shadowOf(activity.webview).getLastLoadedUrl());

        // A host that only has the site name in its path, and a host that contains a space, are
        // both refused with true and leave the last load unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "https://other.example/site1"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "https://bad address/"));
        assertEquals("https://cdn.site1.example/watch/1", shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void watchPageShowsAnInterstitialAtMostOnceIn30Seconds() throws Exception {
        MainActivity activity = launch();
        View banner = activity.findViewById(R.id.startAppBanner);
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        // Finishing a page hides the wheel, runs a javascript: URL in the page and shows the
        // banner.
        client.onPageFinished(activity.webview, "https://site2.example/home");
        assertEquals(View.GONE, activity.wheel.getVisibility());
        assertTrue(shadowOf(activity.webview).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A watch page hides the banner while the interstitial is up. The ad's close is posted to
        // the next looper turn, so idling brings the banner back.
        client.onPageFinished(activity.webview, "https://site2.example/watch/episode-1");
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A second watch page comes with no time passed, which is inside the 30-second window, so
        // no interstitial shows and the banner stays.
        client.onPageFinished(activity.webview, "https://site2.example/watch/episode-2");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void pageAlertIsAnsweredSoItsScriptGoesOn() throws Exception {
        MainActivity activity = launch();
        boolean[] answered = {false};
        // answered becomes true when the client confirms or cancels the result, which is what lets
        // the page's script go on.
        JsResult result = new JsResult(done -> answered[0] = true);
        // Returning true means the app handled the alert itself.
        assertTrue(shadowOf(activity.webview).getWebChromeClient().onJsAlert(activity.webview, "https://site2.example/home", "Hello", result));
        assertTrue(answered[0]);
    }

    @Test
    public void videoFullScreenAndBackKey() throws Exception {
        MainActivity activity = launch();
        FrameLayout container = activity.findViewById(R.id.customViewContainer);
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback records when the activity asks the video to leave full screen.
        shadowOf(activity.webview).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, activity.webview.getVisibility());
        assertEquals(View.GONE, activity.fab.getVisibility());
        assertEquals(View.GONE, activity.wheel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startAppBanner).getVisibility());
        int flags = activity.getWindow().getAttributes().flags;
        // Full screen is checked through the window's FLAG_FULLSCREEN bit.
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back during a video closes the video, not the page. It calls the hide callback, empties
        // and hides the container, shows the WebView and fab again and clears the full-screen
        // flag.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.webview.getVisibility());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The banner returns only after a posted step runs.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAppBanner).getVisibility());
    }

    @Test
    public void backKeyGoesBackInTheHistoryThenLeaves() throws Exception {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(activity.webview);
        // Two history entries let the WebView go back, so the first back press calls goBack.
        web.pushEntryToHistory("https://site2.example/home");
        web.pushEntryToHistory("https://site2.example/watch/episode-1");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The up event carries FLAG_TRACKING because Activity's default onKeyUp only treats a
        // tracked, uncancelled back key as a press that finishes the activity.
        KeyEvent up = KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        assertEquals(1, web.getGoBackInvocations());

        // With no history left, the down is still consumed, and the up finishes the activity
        // without another goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsAndStopsAfterOneAndAHalfSeconds() throws Exception {
        MainActivity activity = launch();
        // Marks the layout as refreshing, as a user's pull would, before calling the listener.
        activity.mainLayout.setRefreshing(true);
        activity.onRefresh();
        assertEquals(1, shadowOf(activity.webview).getReloadInvocations());
        // At 1400 ms the layout is still refreshing. The further 100 ms reaches 1500 ms, when a
        // delayed step stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(activity.mainLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.mainLayout.isRefreshing());
    }

    @Test
    public void pageAndFabMakeRoomForTheBanner() throws Exception {
        MainActivity activity = launch();
        int banner = activity.findViewById(R.id.startAppBanner).getHeight();
        // The fab's margin is the banner height plus 16 dp. For example, density 2 and a 100 px
        // banner give 100 + 32 = 132 px.
        int fabRoom = banner + Math.round(16 * activity.getResources().getDisplayMetrics().density);
        assertTrue(banner > 0);
        // Gaining focus sets both margins. The page margin is then zeroed to show that a
        // configuration change applies it again.
        activity.onWindowFocusChanged(true);
        assertEquals(banner, ((FrameLayout.LayoutParams) activity.mainLayout.getLayoutParams()).bottomMargin);
        assertEquals(fabRoom, ((FrameLayout.LayoutParams) activity.fab.getLayoutParams()).bottomMargin);

        ((FrameLayout.LayoutParams) activity.mainLayout.getLayoutParams()).bottomMargin = 0;
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(banner, ((FrameLayout.LayoutParams) activity.mainLayout.getLayoutParams()).bottomMargin);
    }

    @Test
    public void webViewPausesAndResumesWithTheActivity() throws Exception {
        MainActivity activity = launch();
        // setup resumes the activity, which resumes the WebView, and pausing the activity must
        // pause the WebView too.
        assertTrue(shadowOf(activity.webview).wasOnResumeCalled());
        assertFalse(shadowOf(activity.webview).wasOnPauseCalled());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertTrue(shadowOf(activity.webview).wasOnPauseCalled());
    }
}
