/*
 * Tests the page's JavaScript bridge under Robolectric. Each test calls the bridge as the page
 * would and checks what follows: log lines under each SDK's tag, started intents, toasts, dialogs,
 * evaluated script and requests the replacement server saw. setUp starts the server, clears the
 * bridge's static track events, builds the main activity, and takes the bridge from the web view
 * interface named Android. tearDown waits for the SDK's background work, so one test's requests
 * cannot run into the next test.
 */
package com.dalvetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.giftswall.R;
import com.giftswall.server.ReplacementServer;
import com.seldara.android.Background;
import com.seldara.android.internal.VideoPlayerActivity;
import com.seldara.android.internal.offerwall.OfferWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JavascriptBridgeTest {
    private ReplacementServer server;
    private MainActivity activity;
    private WebView webView;
    private JavascriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // The track events are static and outlive a single test. Clearing them makes each test
        // start as if none were loaded, which the milestone test depends on.
        JavascriptBridge.trackEvents = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    @After
    public void tearDown() throws Exception {
        Background.drain();
    }

    /** Gives Robolectric's package manager an app that takes the action on the scheme. */
    private void install(String packageName, String action, String scheme) {
        // Robolectric's package manager resolves implicit intents only to activities it was told
        // about. Without this step the browser, mail and store intents have no target, and the
        // code takes its fallback path instead.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private String nextStarted() {
        // Robolectric removes the intent from its queue when it is read, so back-to-back calls see
        // starts in order. Null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** The user arrives, and SeldaRa caches a standard and a rewarded video. */
    private void arrive() throws Exception {
        // Item 2 is the rewarded one, and the spin video test expects the server to hear that item
        // 2 was played.
        server.addCacheItem(1, server.addMedia("1.mp4", "standard"), null, null, false);
        server.addCacheItem(2, server.addMedia("2.mp4", "rewarded"), null, null, true);
        bridge.customUserId("u1");
        // Lets the background work that the user id started finish, so the cache is in place
        // before the test goes on.
        Background.drain();
    }

    @Test
    public void customUserIdHandsTheUserToTheSdksAndLoadsTrackEvents() throws Exception {
        // The stored track events for u1 say the 100-point milestone was already reached.
        server.trackEvents.put("u1", "{\"points100\":true}");
        bridge.customUserId("u1");
        assertEquals("u1", activity.userId);
        assertNotNull(activity.seldaRa);
        // Each SDK logs its calls under its own tag, and those logs are how each hand-off of the
        // user id is checked.
        assertTrue(Background.logs("IronSource").contains("init u1"));
        assertTrue(Background.logs("AdColony").contains("configure u1"));
        assertTrue(Background.logs("NativeX").contains("createSession u1"));
        assertTrue(Background.logs("AppsFlyer").contains("setCustomerUserId u1"));
        assertTrue(Background.logs("Woobi").contains("init"));
        // Track events come from the server in the background, so the test waits for the static
        // field to be set.
        Background.until(() -> JavascriptBridge.trackEvents != null);
        // points100 comes from the stored JSON. points300 is absent there and reads false.
        assertTrue(JavascriptBridge.trackEvents.points100);
        assertFalse(JavascriptBridge.trackEvents.points300);
    }

    @Test
    public void splashHidesAfterTheDelay() {
        bridge.splashHide();
        assertTrue(MainActivity.pageLoaded);
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void pointsMilestonesAreReportedOnceAfterTrackEventsLoad() throws Exception {
        bridge.pointsChanged(450);
        // Before any track events have loaded, a points change reports nothing.
        assertTrue(Background.logs("Offitoads").isEmpty());

        server.trackEvents.put("u1", "{\"points100\":true}");
        bridge.customUserId("u1");
        // Loading the track events replays the last points, 450. That value passes 100, 300 and
        // 400, but 100 was already stored, so exactly two events are reported, 400 first.
        Background.until(() -> Background.logs("Offitoads").size() == 2);
        assertEquals("[trackEvent POINTS400, trackEvent POINTS300]", Background.logs("Offitoads").toString());
        // The same milestone is also logged under a second analytics tag, with empty event values.
        assertTrue(Background.logs("AppsFlyer").contains("trackEvent POINTS400 {}"));
        // The newly reached milestones are written back to the server's track events in the
        // background.
        Background.until(() -> server.trackEvents.get("u1").contains("\"points400\":true"));

        // A second 450 reports nothing, because its milestones are now stored. 520 crosses only
        // 500, so one event is added.
        bridge.pointsChanged(450);
        bridge.pointsChanged(520);
        assertEquals("[trackEvent POINTS400, trackEvent POINTS300, trackEvent POINTS500]", Background.logs("Offitoads").toString());
    }

    @Test
    public void adsShowAtTheirIntervalsAndAnAdKeepsTheWallClosed() throws Exception {
        arrive();
        // With an interval of 2, one of the two openings plays a video instead of the wall: the
        // wall's SDK logs a single show, and the video player is started.
        bridge.adsSettings("true", "true", 2, "false");
        bridge.owWoobi();
        bridge.owWoobi();
        assertEquals("[init, showOffers  u1]", Background.logs("Woobi").toString());
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Under these settings the log shows, in order, a banner when the settings apply, an
        // interstitial on the next opening, and the banner hidden once a modal is visible.
        bridge.adsSettingsApplovin("false", "true", 3, "true");
        bridge.owWoobi();
        bridge.setModalVisible("true");
        assertEquals("[showBanner, showInterstitial, setBannerHidden true]", Background.logs("AppLovin").toString());

        // Across the spin and navigation settings, the events below add exactly one more entry to
        // that ad log and start the video player once more.
        bridge.intSPINSettings("false", 0, "true", 2);
        bridge.spinEnd();
        bridge.spinWin();
        bridge.spinEnd();
        bridge.spinEnd();
        bridge.intNAVSettings("true", 1, "false", 0);
        bridge.navChanged();
        assertEquals(4, Background.logs("AppLovin").size());
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spinVideoPlaysTheRewardedVideo() throws Exception {
        arrive();
        bridge.spinVideo();
        Intent player = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the player screen is built from it by
        // hand. That lets it play and report the play of item 2 to the server.
        Robolectric.buildActivity(VideoPlayerActivity.class, player).setup();
        Background.until(() -> server.reports.contains("videoplay 2"));
    }

    @Test
    public void videoAdColonyShowsTheZonesAd() {
        bridge.videoAdColony();
        // Requesting the zone's interstitial and showing it both use the zone id from the app's
        // settings, in that order.
        assertEquals("[requestInterstitial YOUR_ADCOLONY_ZONE_ID confirmationDialog=true, show YOUR_ADCOLONY_ZONE_ID]", Background.logs("AdColony").toString());
    }

    @Test
    public void offerWallsReachTheirSdks() throws Exception {
        arrive();
        bridge.owSeldaRa();
        // The wall screen opens only after the wall's page finishes, and Robolectric never
        // finishes a page on its own.
        Background.finishWallPage(activity.seldaRa);
        assertEquals(OfferWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bridge.owAdgate();
        // With no wall code set, this wall's load failure is shown to the user in a dialog named
        // after the wall.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AdGate Offerwall", shadowOf(dialog).getTitle().toString());
        assertEquals("The wall code is missing", shadowOf(dialog).getMessage().toString());

        bridge.owSuperrewards();
        bridge.owNativex();
        bridge.owSupersonic();
        bridge.owPollfish();
        bridge.owTrialpay();
        bridge.owPeanutLabs();
        bridge.owWhiteMobi();
        // Each wall SDK logs its show call with the user id. The lists taken from index 1 skip the
        // entry logged when the user id was handed over.
        assertEquals("[showOffers  u1]", Background.logs("SuperRewards").toString());
        assertEquals("[showAd Main Menu Screen]", Background.logs("NativeX").subList(1, 2).toString());
        assertEquals("[showOfferwall]", Background.logs("IronSource").subList(1, 2).toString());
        assertEquals("[initWith key= uuid=u1 custom=true release=true]", Background.logs("PollFish").toString());
        assertEquals("[open u1]", Background.logs("TrialPay").toString());
        assertEquals("[showRewardCenter u1]", Background.logs("PeanutLabs").toString());
        assertEquals("[showOfferWall  u1]", Background.logs("WhiteMobi").toString());
    }

    @Test
    public void addressWallsOpenInABrowserOrSayThereIsNone() {
        activity.userId = "u1";
        // With no browser installed, the view intent has no target, so a toast says so and nothing
        // starts.
        bridge.owCpaGrip();
        assertEquals("Cannot Find Web Browser", ShadowToast.getTextOfLatestToast());

        install("browser", Intent.ACTION_VIEW, "http");
        bridge.owCpaGrip();
        // The wall's address carries the user id as the tracking id.
        assertEquals("http://ads.rewardhost.example/ow/cpagrip?id=&tracking_id=u1", nextStarted());
        bridge.owAdwork();
        bridge.owCpaLead();
        // These two start nothing even with a browser installed. Counting the first call's toast,
        // three toasts have now been shown.
        assertNull(nextStarted());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void sharesLinksAndMailOpenTheirApps() {
        activity.userId = "u1";
        bridge.fbShare("https://gifts.example/", "Gifts", "Free%20gifts", "https://gifts.example/p.png");
        // The share is logged for analytics, and the reward reaches the server in the background.
        assertTrue(Background.logs("FirebaseAnalytics").contains("logEvent share null"));
        Background.until(() -> server.shareRewards.contains("u1"));

        // Installing a browser and a mail app gives the following intents a target, so they start
        // and can be read back.
        install("browser", Intent.ACTION_VIEW, "https");
        install("mail", Intent.ACTION_SENDTO, "mailto");
        bridge.twShare("https://twitter.example/share");
        assertEquals("https://twitter.example/share", nextStarted());
        bridge.fbPage("https://facebook.example/gifts");
        assertEquals("https://facebook.example/gifts", nextStarted());
        bridge.openLink("https://gifts.example/help");
        assertEquals("https://gifts.example/help", nextStarted());
        bridge.tutorialVideo("v1", "How to");
        assertEquals("https://www.youtube.com/watch?v=v1", nextStarted());
        bridge.openEmail("help@gifts.example", "Hi", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:help@gifts.example", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Once the native apps for the page and the video are installed, the same calls use those
        // apps' schemes instead of the web address.
        install("com.facebook.katana", Intent.ACTION_VIEW, "fb");
        install("com.google.android.youtube", Intent.ACTION_VIEW, "vnd.youtube");
        bridge.fbPage("https://facebook.example/gifts");
        assertEquals("fb://facewebmodal/f?href=https://facebook.example/gifts", nextStarted());
        bridge.tutorialVideo("v1", "How to");
        assertEquals("vnd.youtube:v1", nextStarted());
    }

    @Test
    public void signInAndPurchasesAnswerThePage() {
        bridge.fbLogin();
        // The page gets its answers through evaluated script. Here the sign-ins answer null and
        // the purchase answers false.
        assertEquals("onNativeResult('fbLogin', null)", shadowOf(webView).getLastEvaluatedJavascript());
        bridge.gplusLogin();
        assertEquals("onNativeResult('gplusLogin', null)", shadowOf(webView).getLastEvaluatedJavascript());
        bridge.buyReferralBoost();
        assertEquals("onNativeResult('referralBoost', false)", shadowOf(webView).getLastEvaluatedJavascript());
        bridge.owFyber();
        assertEquals(2, Background.logs("Billing").size());
    }

    @Test
    public void rateOpensTheStorePage() {
        bridge.rate();
        // Rating asks first in a dialog. The store page opens only after the positive button is
        // clicked and the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.giftswall", nextStarted());
    }

    @Test
    public void fullscreenOfferShowsTheOfferAndOpensIt() {
        // The offer opens in its own screen, built here from the started intent. The icon is
        // fetched from the server in the background, and tapping the offer opens its address.
        bridge.fullscreenOffer("Game", server.addMedia("icon.png", "icon"), "50 points", "https://offers.example/game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FullScreenOffer offer = Robolectric.buildActivity(FullScreenOffer.class, intent).setup().get();
        assertEquals("Game", ((TextView) offer.findViewById(R.id.offer_name)).getText().toString());
        assertEquals("50 points", ((TextView) offer.findViewById(R.id.offer_reward)).getText().toString());
        Background.until(() -> ((ImageView) offer.findViewById(R.id.offer_icon)).getDrawable() != null);
        offer.findViewById(R.id.offer).performClick();
        assertEquals("https://offers.example/game", shadowOf(offer).getNextStartedActivity().getDataString());
    }

    @Test
    public void restartLoadsThePageAgainAndAnalyticsEventsAreLogged() {
        // Loading a blank page first shows that restart really loads the app's address again.
        webView.loadUrl("about:blank");
        bridge.restart();
        assertEquals(activity.getString(R.string.app_url), shadowOf(webView).getLastLoadedUrl());

        // Each event is logged once, in call order, with no parameters.
        bridge.onOfferOpen();
        bridge.onOfferComplete();
        bridge.onRegistrationComplete();
        assertEquals("[logEvent offer_open null, logEvent offer_complete null, logEvent sign_up null]", Background.logs("FirebaseAnalytics").toString());
    }
}
