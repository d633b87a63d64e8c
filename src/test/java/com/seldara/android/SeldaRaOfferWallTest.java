/*
 * Tests the SeldaRa offer wall end to end under Robolectric against the replacement server. It
 * covers opening the wall, the address it loads, how its web view handles links, the completion
 * check on return, link tracking, the disabled case, and the parameters every request carries.
 * start builds the SDK on the application and reaches its private wall. openWall sets a player,
 * asks to show the wall before its page is done, and builds the wall screen from the intent
 * started once the page finishes. follow calls the web view client as a page click would, and
 * payload packs JSON into a wall link.
 */
package com.seldara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.giftswall.server.ReplacementServer;
import com.seldara.android.internal.network.AdvertisingIdProvider;
import com.seldara.android.internal.network.ApiClient;
import com.seldara.android.internal.offerwall.OfferWall;
import com.seldara.android.internal.offerwall.OfferWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class SeldaRaOfferWallTest {
    private ReplacementServer server;
    private Activity host;
    private SeldaRa seldaRa;
    private OfferWall wall;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Background.drain();
    }

    private void start() throws Exception {
        seldaRa = new SeldaRa(RuntimeEnvironment.getApplication());
        wall = Background.wallOf(seldaRa);
    }

    /** Shows the wall before it is ready; the page finishing makes it ready, and the wall screen opens. */
    private ActivityController<OfferWallActivity> openWall() throws Exception {
        start();
        seldaRa.setPlayerId("player-1");
        seldaRa.showOfferWall(host);
        // Nothing starts while the page is still loading; the show request waits for it.
        assertNull(shadowOf(host).getNextStartedActivity());
        // Finishing the page takes the wall to state 6, and the waiting show request then starts
        // the wall screen.
        assertEquals(6, Background.finishWallPage(seldaRa).getState());
        return Robolectric.buildActivity(OfferWallActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static WebView webView(Activity wallScreen) {
        // The wall screen sets the web view itself as content, so it is the first child of the
        // content frame.
        return (WebView) ((android.view.ViewGroup) wallScreen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean follow(WebView webView, String link) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true result means the client handled the link itself and the web view does not load
        // it.
        return client.shouldOverrideUrlLoading(webView, link);
    }

    private static String payload(String json) {
        // URL-safe Base64 with no line breaks keeps the JSON usable as the rest of a link.
        return "seldara://" + Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void wallOpensOnItsAddressAndFollowsItsLinks() throws Exception {
        ActivityController<OfferWallActivity> controller = openWall();
        Activity screen = controller.get();
        WebView webView = webView(screen);

        HttpUrl url = HttpUrl.get(shadowOf(webView).getLastLoadedUrl());
        // With the query removed, the address is the server's wall path. The query holds exactly
        // these parameter names in this order.
        assertEquals(ReplacementServer.url("/seldara/wall"), url.newBuilder().query(null).build().toString());
        assertEquals("[appid, userid, platform, osversion, device, devicename, sdkversion, playerid, salt, location]",
                url.queryParameterNames().toString());
        assertEquals("player-1", url.queryParameter("playerid"));

        // An ordinary web link is taken over and handed to a view intent.
        assertTrue(follow(webView, "https://offers.example/page"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        assertTrue(follow(webView, payload("{\"action\":\"browser\",\"url\":\"https://offers.example/1\"}")));
        assertEquals("https://offers.example/1", shadowOf(screen).getNextStartedActivity().getDataString());

        String tracking = ReplacementServer.url("/seldara/click?cid=41");
        // A store action opens the destination. It also reports the tracking address to the server
        // in the background, where click 41 is recorded.
        assertTrue(follow(webView, payload("{\"action\":\"appstore\",\"destination\":\"market://details?id=game\",\"trackingUrl\":\"" + tracking + "\"}")));
        assertEquals("market://details?id=game", shadowOf(screen).getNextStartedActivity().getDataString());
        Background.until(() -> server.reports.contains("click 41"));

        // The progress arrives as the string 30 and is read as a number, then logged through the
        // completion callback.
        assertTrue(follow(webView, payload("{\"action\":\"reward\",\"progress\":\"30\"}")));
        assertTrue(Background.logs("SeldaRa").contains("Offer completed, progress 30"));

        // Text that is not JSON is still taken over, but only a parse error is logged and nothing
        // starts.
        assertTrue(follow(webView, payload("not json")));
        assertTrue(Background.logs("SeldaRa").toString(), Background.logs("SeldaRa").get(Background.logs("SeldaRa").size() - 1).startsWith("Unable to parse"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Only the exact close link finishes the screen. A close link without the double slash, or
        // one with another host, is taken over without closing.
        assertTrue(follow(webView, "seldara:close"));
        assertTrue(follow(webView, "seldara://x"));
        assertFalse(screen.isFinishing());
        assertTrue(follow(webView, "seldara://close"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void completionIsCheckedWhenTheUserComesBackFromAnOffer() throws Exception {
        ActivityController<OfferWallActivity> controller = openWall();
        WebView webView = webView(controller.get());
        // The server keys completions by the salt that the wall's address carried.
        String salt = HttpUrl.get(shadowOf(webView).getLastLoadedUrl()).queryParameter("salt");
        // Following an offer link means the user left the wall, so the next resume checks for a
        // completion.
        follow(webView, payload("{\"action\":\"browser\",\"url\":\"https://offers.example/1\"}"));

        server.completions.put(salt, 75);
        // Pausing and resuming the screen attaches the wall again. The answer, 75, reaches the log
        // through the callback, and the server's entry is used up.
        controller.pause().resume();
        Background.until(() -> Background.logs("SeldaRa").contains("Offer completed, progress 75"));
        assertTrue(server.completions.isEmpty());
    }

    @Test
    public void aLinkIsTrackedBeforeAnyOtherRequest() throws Exception {
        // A new client with no session request yet must still send the click; the server records
        // it as click 42.
        new ApiClient(RuntimeEnvironment.getApplication(), ReplacementServer.url("/seldara/"))
                .trackUrl(ReplacementServer.url("/seldara/click?cid=42"));
        Background.until(() -> server.reports.contains("click 42"));
    }

    @Test
    public void disabledWallOpensNothing() throws Exception {
        server.enabled = false;
        start();
        // With the server's enabled flag off, the wall settles in state -1, and showing it only
        // logs that it is disabled.
        Background.until(() -> wall.getState() == -1);
        seldaRa.showOfferWall(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("The offer wall is disabled", Background.logs("SeldaRa").get(Background.logs("SeldaRa").size() - 1));
    }

    @Test
    public void requestsCarryTheCommonParametersAndAKeptAdvertisingId() throws Exception {
        start();
        Background.drain();
        // The session request is the first request the SDK makes.
        HttpUrl session = server.apiRequests.get(0);
        assertEquals("/seldara/session", session.encodedPath());
        String id = new AdvertisingIdProvider(RuntimeEnvironment.getApplication()).getAdvertisingId();
        // With nothing stored, the advertising id is a 36-character value, and it is sent as
        // userid.
        assertEquals(36, id.length());
        assertEquals(id, session.queryParameter("userid"));
        assertEquals("1", session.queryParameter("appid"));
        assertEquals("Android", session.queryParameter("platform"));
        assertEquals("0.9.2", session.queryParameter("sdkversion"));

        // A value stored under the preferences key is returned as it is, so a kept id wins over a
        // newly made one.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.seldara.android.preferences", Context.MODE_PRIVATE)
                .edit().putString("advertisement_id", "stored-id").apply();
        assertEquals("stored-id", new AdvertisingIdProvider(RuntimeEnvironment.getApplication()).getAdvertisingId());
    }
}
