/*
 * Hosts the app's web page and reaches it through a JavascriptBridge registered as "Android". The
 * flags and intervals held in the fields here decide when interstitials, app-open ads and banners
 * show. Ads are counted per offer-wall click, spin and navigation. Native flows such as logins and
 * billing report back through sendResult, which calls the page's onNativeResult on the UI thread.
 * All server traffic uses the one OkHttpClient against serverUrl, which onCreate must set before
 * any address is built from it.
 */
package com.dalvetix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adcolony.sdk.a_2;
import com.android.billingclient.BillingClient;
import com.applovin.AppLovin;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.giftswall.R;
import com.google.android.gms.auth.GoogleSignIn;
import com.google.gson.Gson;
import com.dalvetix.client.models.TrackEvents;
import com.ixtevel.sdk.storage.SdkPreferences;
import com.nativex.monetization.MonetizationManager;
import com.peanutlabs.PeanutLabs;
import com.seldara.android.SeldaRa;
import com.superrewards.SuperRewards;
import com.trialpay.TrialPayOffer;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app: a web page whose JavaScriptBridge calls back into the ad SDKs and offer walls.
 */
public class MainActivity extends Activity {
    /**
     * There is one client for the whole app, so every request shares one connection pool and
     * dispatcher. FullScreenOffer uses it too, and so does ShareReward through post.
     */
    static final OkHttpClient http = new OkHttpClient();
    private static final Gson gson = new Gson();
    /** The app's server, from its string resource. */
    static String serverUrl;

    static boolean pageLoaded;

    String userId;
    /**
     * These flags and intervals are read by showAds, onSplashHook, initRewardedVideo,
     * showAppLovinBanner and setAdsHidden. This class never assigns them, so they stay false and 0
     * until set elsewhere. An interval of 0 or less turns that ad kind off.
     */
    boolean owInterstitialEnabled, rewardedEnabled, admobEnabled;
    int owInterval;
    boolean owAppLovinEnabled, appOpenAdEnabled, applovinBannerEnabled;
    int owAppLovinInterval;
    boolean spinInterstitialEnabled, spinAppLovinEnabled;
    int spinInterval, spinAppLovinInterval;
    boolean navInterstitialEnabled, navAppLovinEnabled;
    int navInterval, navAppLovinInterval;

    CallbackManager callbackManager = new CallbackManager();
    SuperRewards superRewards;
    TrialPayOffer trialPayOffer;
    PeanutLabs peanutLabs;
    SeldaRa seldaRa;

    private WebView webView;
    private JavascriptBridge bridge;
    /**
     * These are the counters behind showAds. Each is incremented before use, so the first event
     * counts as 1. They last only as long as this activity instance.
     */
    private int offerwallClicks, spins, navigations;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because appServerUrl parses this value. It is static so that
        // the static post and appServerUrl, which ShareReward reaches without an activity, can
        // read it.
        serverUrl = getString(R.string.app_url);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        bridge = new JavascriptBridge(this, webView, findViewById(R.id.splash));
        // The interface must be added before loadUrl, since an added interface only appears in
        // pages loaded after it.
        webView.addJavascriptInterface(bridge, "Android");
        webView.loadUrl(serverUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** Hands a result back to the page. */
    void sendResult(final String name, final Object value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is serialised with Gson. For example, sendResult("fbLogin", "ok") runs
                // onNativeResult('fbLogin', "ok"), and a null value arrives as null.
                // evaluateJavascript must run on the UI thread, so posting it here lets sendResult
                // be called from any thread.
                webView.evaluateJavascript("onNativeResult('" + name + "', " + gson.toJson(value) + ")", null);
            }
        });
    }

    static HttpUrl appServerUrl(String path, String userId) {
        return HttpUrl.get(serverUrl).newBuilder().addPathSegment(path).addQueryParameter("user", userId).build();
    }

    /** Posts JSON to the app's server. */
    static void post(String path, String userId, Object body) {
        // A null body is serialised as the JSON text null, as ShareReward sends it.
        Request request = new Request.Builder().url(appServerUrl(path, userId))
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(body))).build();
        // Nothing waits for this call. A failure is only printed. A response is closed unread,
        // which releases its connection.
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    void initWoobi() {
        com.woobi.b_2.init(this);
    }

    void initSeldaRa(String userId) {
        // Created once per activity and then reused, so a later user only changes the player id.
        if (seldaRa == null) {
            seldaRa = new SeldaRa(this);
        }
        seldaRa.setPlayerId(userId);
    }

    void initIronSource(String userId) {
        com.ironsource.b.i.init(this, userId);
    }

    void initAdColony(String userId) {
        a_2.configure(this, userId);
    }

    void initSuperRewards(String userId) {
        superRewards = new SuperRewards();
    }

    void initPeanutLabs(String userId) {
        peanutLabs = new PeanutLabs(userId);
    }

    /** AdGate takes the user when its wall loads: the wall kept for another user goes. */
    void initAdGate(String userId) {
        SdkPreferences.getInstance(this).clear();
    }

    void startMonetizationSession(String userId) {
        MonetizationManager.createSession(this, userId);
    }

    void initTrialPay(String userId) {
        trialPayOffer = new TrialPayOffer(userId);
    }

    /** A new user's spins count from the start. */
    void onSpinHook(String userId) {
        resetSkip();
    }

    void onSplashHook(String userId) {
        // Shows only if appOpenAdEnabled was set earlier. With its default of false, a splash
        // shows no ad.
        if (appOpenAdEnabled) {
            AppLovin.showAppOpenAd(this);
        }
    }

    void loadTrackEvents(String userId) {
        http.newCall(new Request.Builder().url(appServerUrl("trackevents", userId)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is parsed on the OkHttp thread, and an empty body gives null. The
                // static swap and reapplyPoints both run on the UI thread, in that order, so
                // reapplyPoints always sees the new value.
                final TrackEvents events = gson.fromJson(response.body().string(), TrackEvents.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JavascriptBridge.trackEvents = events;
                        bridge.reapplyPoints();
                    }
                });
            }
        });
    }

    void sendTrackEvents(TrackEvents trackEvents) {
        // Uses the userId field rather than a parameter, so that field must hold the current user
        // when this is called.
        post("trackevents", userId, trackEvents);
    }

    void onPageReady(WebView webView, View rootView) {
        // Hides whichever view is passed as the root and shows the web view. Both steps touch
        // views, so callers must be on the UI thread.
        rootView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    void reloadWebView(WebView webView) {
        webView.loadUrl(serverUrl);
    }

    void initRewardedVideo() {
        // Needs both the flag and a SeldaRa instance, so this does nothing before initSeldaRa.
        if (rewardedEnabled && seldaRa != null) {
            seldaRa.refreshVideos();
        }
    }

    void showRewardedVideo() {
        if (seldaRa != null) {
            seldaRa.playVideo(true);
        }
    }

    /** At every interval-th count, an interstitial, else an AppLovin interstitial; true when one showed. */
    private boolean showAds(int count, boolean interstitial, int interval, boolean appLovin, int appLovinInterval) {
        // Example with interval 3 and appLovinInterval 2. Counts 2 and 4 show an AppLovin
        // interstitial. Count 3 tries the video and shows nothing if playVideo returns false.
        // Count 6 tries the video first and falls back to AppLovin only when no video is cached.
        // Because playVideo is last in the && chain, a video starts only after every other test
        // has passed.
        if (interstitial && interval > 0 && count % interval == 0 && seldaRa != null && seldaRa.playVideo(false)) {
            return true;
        }
        if (appLovin && appLovinInterval > 0 && count % appLovinInterval == 0) {
            AppLovin.showInterstitial(this);
            return true;
        }
        return false;
    }

    boolean handleOfferwallClick() {
        // Only this handler returns what showAds reports. With owInterval 1, every click tries an
        // interstitial.
        return showAds(++offerwallClicks, owInterstitialEnabled, owInterval, owAppLovinEnabled, owAppLovinInterval);
    }

    void handleSpin() {
        showAds(++spins, spinInterstitialEnabled, spinInterval, spinAppLovinEnabled, spinAppLovinInterval);
    }

    void handleNavigation() {
        showAds(++navigations, navInterstitialEnabled, navInterval, navAppLovinEnabled, navAppLovinInterval);
    }

    void resetSkip() {
        spins = 0;
    }

    /** The spin settings were just set: spins count anew under them. */
    void showOwAds() {
        resetSkip();
    }

    /** The navigation settings were just set: navigations count anew under them. */
    void showNavAds() {
        navigations = 0;
    }

    void showAppLovinBanner() {
        if (applovinBannerEnabled) {
            AppLovin.showBanner(this);
        }
    }

    void setAdsHidden(boolean hidden) {
        if (applovinBannerEnabled) {
            AppLovin.setBannerHidden(hidden);
        }
    }

    void openYoutube(String videoId, String title) {
        // Tries the vnd.youtube scheme first. resolveActivity returns null when no installed app
        // handles it, and then the watch page is opened instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        }
        startActivity(intent);
    }

    void startFacebookLogin() {
        LoginManager.logIn(this, result("fbLogin"));
    }

    void startGoogleSignIn() {
        GoogleSignIn.signIn(this, result("gplusLogin"));
    }

    void launchBillingFlow() {
        BillingClient.launchBillingFlow(this, "referral_boost", result("referralBoost"));
    }

    /**
     * Ties each flow to its own result name. For example, a Google sign-in result reaches the page
     * as onNativeResult('gplusLogin', value).
     */
    private <T> Consumer<T> result(final String name) {
        return new Consumer<T>() {
            @Override
            public void accept(T value) {
                sendResult(name, value);
            }
        };
    }
}
