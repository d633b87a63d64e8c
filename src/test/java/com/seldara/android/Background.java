/*
 * Test helpers for code that does its work on Logger's executor and then posts back to the main
 * looper, which Robolectric runs only when told to. until polls a condition while idling the main
 * looper and fails after 20 seconds. call and drain submit to that executor and wait, so work
 * queued before them has run. wallOf and finishWallPage reach the SDK's private offer wall and
 * finish its page by hand.
 */
package com.seldara.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.offerwall.OfferWall;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * Calls through ApiClient wait for the main looper: these let it run while the test waits.
 */
public final class Background {
    private Background() {
    }

    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling on each pass runs whatever background work posted to the main looper. Without
            // it, work that waits on the main thread would never finish, and the loop would time
            // out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A last idle runs anything posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on the SDK's executor, after all that is queued there. */
    public static <T> T call(Callable<T> callable) throws Exception {
        final Future<T> result = Logger.executor.submit(callable);
        until(result::isDone);
        return result.get();
    }

    /** Waits for the SDK's background work to end. */
    public static void drain() throws Exception {
        call(() -> null);
    }

    /** What was logged under the tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static OfferWall wallOf(SeldaRa seldaRa) throws Exception {
        // The field name must match the private field in SeldaRa, or every test that reaches the
        // wall fails here.
        Field field = SeldaRa.class.getDeclaredField("offerWall");
        field.setAccessible(true);
        return (OfferWall) field.get(seldaRa);
    }

    /** Robolectric's WebView loads no page: this finishes the wall's page as a loaded page would. */
    public static OfferWall finishWallPage(SeldaRa seldaRa) throws Exception {
        final OfferWall wall = wallOf(seldaRa);
        until(() -> wall.getState() == 5);
        // attach is called with null here only to get the wall's web view.
        WebView webView = wall.attach(null);
        // Calling the client's page-finished callback with the last loaded address is what moves
        // the wall past loading.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return wall;
    }
}
