/*
 * Runs the app once under Robolectric against the replacement server and prints what it did: the
 * address the page loaded from, whether the splash hid, and the track events saved for the user.
 * It drives the page's JavaScript bridge by hand in the order a page would: user id first, then
 * splash hide, then a points change.
 */
package com.dalvetix.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.giftswall.R;
import com.giftswall.server.ReplacementServer;
import com.seldara.android.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host and the replacement server: it plays the page's part and prints what
 * the app did. Not one of the tests: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends the platform log to standard output, so the SDKs' log lines appear between the
        // printed results.
        ShadowLog.stream = System.out;
        final ReplacementServer server = ReplacementServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        System.out.println("Page loaded from " + shadowOf(webView).getLastLoadedUrl());

        JavascriptBridge page = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("Android");
        page.customUserId("player-1");
        page.splashHide();
        // Moves the main looper's clock on two seconds so the delayed splash hide runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Splash hidden: " + (activity.findViewById(R.id.splash).getVisibility() == View.GONE));

        page.pointsChanged(1000);
        // The points change saves track events from background work, so the run waits for them to
        // reach the server and then lets queued work finish.
        Background.until(() -> server.trackEvents.containsKey("player-1"));
        Background.drain();
        System.out.println("Track events saved on the server: " + server.trackEvents.get("player-1"));
    }
}
