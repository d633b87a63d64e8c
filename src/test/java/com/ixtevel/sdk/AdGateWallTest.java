/*
 * Tests the wall SDK's load and show steps under Robolectric. setUp drops the stored preferences
 * instance so each test reads them fresh. load always passes an s1 parameter and records each
 * outcome in events, so the order of load, failure and close callbacks can be checked as one
 * string. A loaded wall is shown in the SDK's web view screen, at an address built from the wall
 * code, user id and parameters.
 */
package com.ixtevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixtevel.resources.ResourceIds;
import com.ixtevel.sdk.a.OfferWall;
import com.ixtevel.sdk.c.OnLoadFailedListener;
import com.ixtevel.sdk.c.OnLoadedListener;
import com.ixtevel.sdk.storage.SdkPreferences;
import com.ixtevel.sdk.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdGateWallTest {
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SdkPreferencesTest.freshLookup();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(String wallCode, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("s1", "menu");
        // The test reads events straight after load, so both outcomes are reported before load
        // returns.
        OfferWall.getInstance().load(host, wallCode, userId, params, new OnLoadedListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }
        }, new OnLoadFailedListener() {
            @Override
            public void onLoadFailed(String message) {
                events.add("failed: " + message);
            }
        });
    }

    @Test
    public void loadWithoutWallCodeOrUserFails() {
        load("", "user-1");
        load("wall-1", "");
        // Each empty value fails with its own message, and nothing is stored in the preferences.
        assertEquals("[failed: The wall code is missing, failed: The user id is missing]", events.toString());
        assertNull(SdkPreferences.getInstance(host).getData());
    }

    @Test
    public void loadedWallShowsOnItsAddressAndReportsClosing() {
        load("wall-1", "user-1");
        assertEquals("[loaded]", events.toString());
        // A successful load keeps the wall code in the SDK's preferences.
        assertEquals("wall-1", SdkPreferences.getInstance(host).getData().wallCode);

        OfferWall.getInstance().show(host, new OfferWall.OnClosedListener() {
            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the started intent, so the wall screen is built from it to
        // check the page it loads.
        ActivityController<WebViewActivity> wall = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebView webView = wall.get().findViewById(ResourceIds.Id.web_view_overlay);
        // The wall code and user id go in the path, and the parameters go in the query.
        assertEquals("http://127.0.0.1:18089/adgate/wall/wall-1/user-1?s1=menu", shadowOf(webView).getLastLoadedUrl());

        wall.get().findViewById(ResourceIds.Id.close_button).performClick();
        assertTrue(wall.get().isFinishing());
        // Driving the screen through its lifecycle to destroy lets the close callback run before
        // events is checked.
        wall.pause().stop().destroy();
        assertEquals("[loaded, closed]", events.toString());
    }
}
