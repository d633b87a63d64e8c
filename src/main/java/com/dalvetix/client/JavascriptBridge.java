/*
 * Connects the page loaded in a WebView to native actions. Each @JavascriptInterface method is a
 * call the page's JavaScript can make, and most of them pass the call to MainActivity on the UI
 * thread through runOnUiThread, because the WebView calls these methods on its own background
 * thread. The page drives setup: customUserId stores the user id and starts every SDK with it, the
 * settings methods copy ad flags into activity fields and then ask the activity to act on them,
 * and splashHide hands control to onPageReady. The offerwall methods read the activity.userId
 * stored earlier, and each first lets handleOfferwallClick stop the open. pointsChanged turns the
 * running point total into one-time milestone events, stored in SharedPreferences and copied into
 * the shared static trackEvents.
 */
package com.dalvetix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.adcolony.sdk.g;
import com.adcolony.sdk.h;
import com.appsflyer.i;
import com.facebook.j;
import com.facebook.share.model.ShareLinkContent;
import com.giftswall.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nativex.monetization.MonetizationManager;
import com.dalvetix.client.b.EmailIntentFactory;
import com.dalvetix.client.b.FacebookUrlBuilder;
import com.dalvetix.client.models.TrackEvents;
import com.offitoads.EventTracker;
import com.pollfish.main.PollFish;
import com.white.mobi.sdk.WMManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class JavascriptBridge {

    /**
     * Host activity. Its fields and methods hold all state except the point total and the
     * milestone flags.
     */
    MainActivity activity;
    /**
     * Handed back to the activity only, in splashHide and restart.
     */
    WebView webView;
    /**
     * Shared by every bridge instance and never assigned in this class. While it is null,
     * pointsChanged records the points but neither checks nor reports milestones.
     */
    static TrackEvents trackEvents;
    /**
     * Last total received by pointsChanged, written on the UI thread. It starts at 0, which passes
     * no milestone, so reapplyPoints before any pointsChanged call only stores 0 again.
     */
    private int points;
    /**
     * Passed to onPageReady together with webView once the splash delay ends.
     */
    View rootView;
    /**
     * Private preferences file with one boolean per milestone, keyed POINTS100 through POINTS6000.
     * Once a key is true, that milestone is never reported again from this file.
     */
    SharedPreferences prefs;

    /**
     * The milestone preferences are opened once here, so every pointsChanged call reads the same
     * file.
     */
    JavascriptBridge(MainActivity activity, WebView webView, View rootView) {
        this.webView = webView;
        this.rootView = rootView;
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("OFFITOADSEVENTS", Context.MODE_PRIVATE);
    }

    /**
     * Replays the stored total through pointsChanged, so milestones skipped while trackEvents was
     * null are checked once it is set. Milestones already reported stay silent because their
     * preference flags are set.
     */
    public void reapplyPoints() {
        this.pointsChanged(points);
    }

    @JavascriptInterface
    public void customUserId(final String userId) {
        // userId is stored before the init calls, so the offerwall methods below, which read
        // activity.userId, see the new id.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.userId = userId;
                // Each initialization has its own try/catch, so an SDK that throws only prints its
                // stack trace and the rest still start, in this fixed order.
                try {
                    activity.initWoobi();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initSeldaRa(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initIronSource(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initAdColony(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initSuperRewards(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.onSpinHook(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initPeanutLabs(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initAdGate(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.startMonetizationSession(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.initTrialPay(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    activity.onSplashHook(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    i.c().a(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // loadTrackEvents runs last and outside any try, so an exception there is not
                // caught here and escapes the runnable.
                activity.loadTrackEvents(userId);

            }
        });
    }

    @JavascriptInterface
    public void rate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialogs must be built on the UI thread, hence the hop before creating
                // RateDialog.
                RateDialog rateDialog = new RateDialog(activity);
                rateDialog.show();
            }
        });
    }

    /**
     * Passes the four strings unchanged as extras to FullScreenOffer. The resolveActivity check
     * stops startActivity from throwing ActivityNotFoundException when nothing resolves, and a
     * toast is shown instead.
     */
    @JavascriptInterface
    public void fullscreenOffer(final String name, final String icon, final String reward, final String click) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, FullScreenOffer.class);
                intent.putExtra("OFFER_NAME", name);
                intent.putExtra("OFFER_REWARD", reward);
                intent.putExtra("OFFER_ICON", icon);
                intent.putExtra("OFFER_CLICK", click);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void splashHide() {
        // pageLoaded is set at once on the calling thread, before the delayed hand-off, so it is
        // already true during the 2000 ms wait.
        MainActivity.pageLoaded = true;
        // The Handler is created inside the UI runnable so it binds to the main Looper. The bridge
        // thread has no Looper, so the no-argument constructor would throw there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the web page is ready, time to hide the splash screen

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onPageReady receives the same webView and rootView given to the
                        // constructor, two seconds after the page reports it is ready.
                        activity.onPageReady(webView, rootView);
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so null, empty or any
     * other text turns a feature off. The interval is stored as given, with no range check.
     */
    @JavascriptInterface
    public void adsSettings(
            final String rewardedEnabled,
            final String interstitialEnabled,
            final int interval,
            final String admobEnabled
    ) {
        activity.owInterstitialEnabled = Boolean.parseBoolean(interstitialEnabled);
        activity.rewardedEnabled = Boolean.parseBoolean(rewardedEnabled);
        activity.owInterval = interval;
        activity.admobEnabled = Boolean.parseBoolean(admobEnabled);

        // initRewardedVideo is called after all four fields are assigned, so it sees the new
        // settings. Unlike most methods here, it runs on the calling bridge thread, not the UI
        // thread.
        activity.initRewardedVideo();
    }

    /**
     * Same parsing rule as adsSettings. The page's argument order (app-open, AppLovin, interval,
     * banner) differs from the order the fields are written below.
     */
    @JavascriptInterface
    public void adsSettingsApplovin(
            final String appOpenEnabled,
            final String appLovinEnabled,
            final int appLovinInterval,
            final String bannerEnabled
    ) {
        activity.owAppLovinEnabled = Boolean.parseBoolean(appLovinEnabled);
        activity.appOpenAdEnabled = Boolean.parseBoolean(appOpenEnabled);
        activity.owAppLovinInterval = appLovinInterval;
        activity.applovinBannerEnabled = Boolean.parseBoolean(bannerEnabled);

        // showAppLovinBanner is called after the four fields are written, directly on the calling
        // thread.
        activity.showAppLovinBanner();
    }

    @JavascriptInterface
    public void admobConsentShow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * spinWin and spinEnd only forward to resetSkip and handleSpin on the UI thread. The page
     * decides when each one fires.
     */
    @JavascriptInterface
    public void spinWin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.resetSkip();
            }
        });
    }

    @JavascriptInterface
    public void spinEnd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.handleSpin();
            }
        });
    }

    /**
     * Requests an AdColony ad for a fixed zone id string, with options built on each call, and
     * reports to the adColonyListener field.
     */
    @JavascriptInterface
    public void videoAdColony() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final com.adcolony.sdk.b_2 options = new com.adcolony.sdk.b_2().a(true);

                com.adcolony.sdk.a_2.a("YOUR_ADCOLONY_ZONE_ID", adColonyListener, options);
            }
        });
    }

    /**
     * One listener per bridge, reused by every videoAdColony request. Its single callback calls
     * a() on the object it receives.
     */
    h adColonyListener = new h() {

        @Override
        public void a(g ad) {
            ad.a();
        }

    };

    /**
     * Stores the spin-screen interstitial and AppLovin settings, then calls showOwAds on the
     * calling thread. Flags follow the parseBoolean rule above, and intervals are stored
     * unchanged.
     */
    @JavascriptInterface
    public void intSPINSettings(
            final String spinInterstitialEnabled,
            final int spinInterval,
            final String spinAppLovinEnabled,
            final int spinAppLovinInterval
    ) {
        activity.spinInterstitialEnabled = Boolean.parseBoolean(spinInterstitialEnabled);
        activity.spinInterval = spinInterval;
        activity.spinAppLovinEnabled = Boolean.parseBoolean(spinAppLovinEnabled);
        activity.spinAppLovinInterval = spinAppLovinInterval;

        activity.showOwAds();
    }

    /**
     * Same pattern as intSPINSettings for the navigation settings, ending in showNavAds once all
     * four fields are set.
     */
    @JavascriptInterface
    public void intNAVSettings(
            final String navInterstitialEnabled,
            final int navInterval,
            final String navAppLovinEnabled,
            final int navAppLovinInterval
    ) {
        activity.navInterstitialEnabled = Boolean.parseBoolean(navInterstitialEnabled);
        activity.navInterval = navInterval;
        activity.navAppLovinEnabled = Boolean.parseBoolean(navAppLovinEnabled);
        activity.navAppLovinInterval = navAppLovinInterval;

        activity.showNavAds();
    }

    /**
     * The parsed flag goes straight to setAdsHidden, so only the text true passes true. This runs
     * on the calling thread.
     */
    @JavascriptInterface
    public void setModalVisible(final String visible) {
        activity.setAdsHidden(Boolean.parseBoolean(visible));
    }

    /**
     * Reloads the WebView this bridge was built with, through the activity on the UI thread.
     */
    @JavascriptInterface
    public void restart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.reloadWebView(webView);
            }
        });
    }

    /**
     * Both strings go to openYoutube unchanged.
     */
    @JavascriptInterface
    public void tutorialVideo(final String videoId, final String videoTitle) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.openYoutube(videoId, videoTitle);
            }
        });
    }

    /**
     * Asks the activity for a rewarded video on the UI thread.
     */
    @JavascriptInterface
    public void spinVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showRewardedVideo();
            }
        });
    }

    /**
     * Builds link content from the URL-decoded description, the picture and the url. Only
     * UnsupportedEncodingException is caught, so a null description, which URLDecoder rejects,
     * escapes to the caller.
     */
    @JavascriptInterface
    public void fbShare(String url, String title, String description, String picture) {
        try {
            // URLDecoder turns %XX sequences into UTF-8 characters and each + into a space. For
            // example, Win%20big+now becomes Win big now.
            ShareLinkContent shareLinkContent = new ShareLinkContent.a_2().f(URLDecoder.decode(description, "UTF-8")).b(Uri.parse(picture)).a(Uri.parse(url)).a();

            com.facebook.share.widget.c_2 shareDialog = new com.facebook.share.widget.c_2(activity);
            // The callback is registered on activity.callbackManager. Only the callback that
            // receives the share result logs "share" and sends ShareReward for the current userId;
            // the other two are empty, so nothing is logged or rewarded through them.
            shareDialog.a(activity.callbackManager, new com.facebook.h<com.facebook.share.c_2.a_2>() {
                @Override
                public void a(com.facebook.share.c_2.a_2 result) {
                    FirebaseAnalytics.getInstance(activity).logEvent("share", null);
                    new ShareReward(activity.userId).send();
                }

                @Override
                public void a() {

                }

                @Override
                public void a(j error) {

                }
            });

            shareDialog.b(shareLinkContent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url returns before anything is logged or launched.
     */
    @JavascriptInterface
    public void twShare(String url) {
        if ("".equals(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // The share event is logged before the resolve check, so it counts attempts even
                // when no app can open the link.
                FirebaseAnalytics.getInstance(activity).logEvent("share", null);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void fbPage(String url) {
        if ("".equals(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent;

                // FacebookUrlBuilder may rewrite the page address. If it throws, the raw url is
                // used instead, so the link can still open.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(FacebookUrlBuilder.build(activity, url)));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * fbLogin and gplusLogin call into the activity directly on the calling bridge thread. The
     * login flows themselves live in the activity.
     */
    @JavascriptInterface
    public void fbLogin() {
        activity.startFacebookLogin();
    }

    @JavascriptInterface
    public void gplusLogin() {
        activity.startGoogleSignIn();
    }

    @JavascriptInterface
    public void openEmail(final String email, final String subject, final String body) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logged as "share" before the intent is built, so the event fires even when no
                // email app resolves.
                FirebaseAnalytics.getInstance(activity).logEvent("share", null);
                Intent intent = EmailIntentFactory.create(email, subject, body, "");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Email App",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens any url the page supplies through ACTION_VIEW. If nothing resolves, a toast appears
     * instead of the launch.
     */
    @JavascriptInterface
    public void openLink(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The page calls this on each navigation, so the activity runs handleNavigation on the UI
     * thread.
     */
    @JavascriptInterface
    public void navChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.handleNavigation();
            }
        });
    }

    /**
     * onOfferOpen, onOfferComplete and onRegistrationComplete each log one fixed Firebase event
     * name, with no parameters, on the UI thread.
     */
    @JavascriptInterface
    public void onOfferOpen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(activity).logEvent("offer_open", null);
            }
        });
    }

    @JavascriptInterface
    public void onOfferComplete() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(activity).logEvent("offer_complete", null);
            }
        });
    }

    @JavascriptInterface
    public void onRegistrationComplete() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(activity).logEvent("sign_up", null);
            }
        });
    }

    /**
     * Starts the activity's billing flow on the UI thread. Purchase handling lives in the
     * activity.
     */
    @JavascriptInterface
    public void buyReferralBoost() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.launchBillingFlow();
            }
        });
    }

    /**
     * Offerwall pattern shared below: handleOfferwallClick runs first on the UI thread, and when
     * it returns true the wall is not opened.
     */
    @JavascriptInterface
    public void owSuperrewards() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                // Passes activity.userId, so the wall sees the id stored by customUserId. Before
                // that call, the field holds whatever value the activity started with.
                activity.superRewards.a(activity, "", activity.userId);
            }
        });
    }

    /**
     * Opens the NativeX placement named Main Menu Screen. No user id is passed here;
     * startMonetizationSession already received one in customUserId.
     */
    @JavascriptInterface
    public void owNativex() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                MonetizationManager.showAd(activity, "Main Menu Screen");
            }
        });
    }

    @JavascriptInterface
    public void owRadiumOne() {

    }

    /**
     * The Woobi wall receives activity.userId at open time.
     */
    @JavascriptInterface
    public void owWoobi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                com.woobi.b_2.a(activity, "", activity.userId);
            }
        });
    }

    /**
     * No user id is passed here; initIronSource already received one in customUserId.
     */
    @JavascriptInterface
    public void owSupersonic() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                com.ironsource.b.i.a();
            }
        });
    }

    /**
     * The user id becomes the tracking_id query value and is inserted as-is, without URL encoding.
     * The resolve check covers the case where no browser is installed.
     */
    @JavascriptInterface
    public void owCpaGrip() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                String url = String.format("http://ads.rewardhost.example/ow/cpagrip?id=%s&tracking_id=%s", "", activity.userId);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The user id becomes the last path segment of the built address before it is opened in a
     * browser.
     */
    @JavascriptInterface
    public void owAdwork() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                String url = String.format("%s/%s", "", activity.userId);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pollfish is set up again on each tap, with activity.userId as the request UUID and custom
     * and release mode switched on.
     */
    @JavascriptInterface
    public void owPollfish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                PollFish.ParamsBuilder paramsBuilder =
                        new PollFish.ParamsBuilder("")
                                .requestUUID(activity.userId)
                                .customMode(true)
                                .releaseMode(true)
                                .build();

                PollFish.initWith(activity, paramsBuilder);
            }
        });
    }

    /**
     * Opens through the activity's trialPayOffer object. No id is passed at this point.
     */
    @JavascriptInterface
    public void owTrialpay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                activity.trialPayOffer.a();
            }
        });
    }

    /**
     * activity.userId is appended as the subid parameter of the built address.
     */
    @JavascriptInterface
    public void owCpaLead() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                String url = String.format("%s&subid=%s", "", activity.userId);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Cannot Find Web Browser",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Records the total and, once trackEvents exists, reports every newly crossed milestone. The
     * checks run from 6000 down to 100 and do not depend on each other, so a single jump reports
     * every threshold it passes. For example, 1250 with nothing set yet passes 1200, 1000, 500,
     * 400, 300 and 100: six preference flags are written, six events go to each tracker, and
     * sendTrackEvents runs once.
     */
    @JavascriptInterface
    public void pointsChanged(final int points) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored before the null check, so reapplyPoints can replay it after trackEvents
                // is set.
                JavascriptBridge.this.points = points;

                // With trackEvents null, nothing is written to prefs, so the milestones stay
                // eligible for a later call.
                if (trackEvents == null) {
                    return;
                }

                // each milestone is reported once; the activity is told to save the flags if any changed
                boolean send = false;

                // The preference flag is checked first and is set even when trackEvents already
                // holds the milestone; an event fires only when both flags were unset. commit()
                // writes synchronously, so the flag is saved before the events go out, and a
                // repeated call cannot report the milestone twice.
                if (points >= 6000 && !prefs.getBoolean("POINTS6000", false)) {
                    prefs.edit().putBoolean("POINTS6000", true).commit();
                    if (!trackEvents.points6000) {
                        trackEvents.points6000 = true;
                        send = true;
                        i.c().a(activity, "POINTS6000", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS6000");
                    }
                }

                if (points >= 3000 && !prefs.getBoolean("POINTS3000", false)) {
                    prefs.edit().putBoolean("POINTS3000", true).commit();
                    if (!trackEvents.points3000) {
                        trackEvents.points3000 = true;
                        send = true;
                        i.c().a(activity, "POINTS3000", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS3000");
                    }
                }

                if (points >= 2500 && !prefs.getBoolean("POINTS2500", false)) {
                    prefs.edit().putBoolean("POINTS2500", true).commit();
                    if (!trackEvents.points2500) {
                        trackEvents.points2500 = true;
                        send = true;
                        i.c().a(activity, "POINTS2500", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS2500");
                    }
                }

                if (points >= 2000 && !prefs.getBoolean("POINTS2000", false)) {
                    prefs.edit().putBoolean("POINTS2000", true).commit();
                    if (!trackEvents.points2000) {
                        trackEvents.points2000 = true;
                        send = true;
                        i.c().a(activity, "POINTS2000", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS2000");
                    }
                }

                if (points >= 1500 && !prefs.getBoolean("POINTS1500", false)) {
                    prefs.edit().putBoolean("POINTS1500", true).commit();
                    if (!trackEvents.points1500) {
                        trackEvents.points1500 = true;
                        send = true;
                        i.c().a(activity, "POINTS1500", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS1500");
                    }
                }

                if (points >= 1200 && !prefs.getBoolean("POINTS1200", false)) {
                    prefs.edit().putBoolean("POINTS1200", true).commit();
                    if (!trackEvents.points1200) {
                        trackEvents.points1200 = true;
                        send = true;
                        i.c().a(activity, "POINTS1200", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS1200");
                    }
                }

                if (points >= 1000 && !prefs.getBoolean("POINTS1000", false)) {
                    prefs.edit().putBoolean("POINTS1000", true).commit();
                    if (!trackEvents.points1000) {
                        trackEvents.points1000 = true;
                        send = true;
                        i.c().a(activity, "POINTS1000", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS1000");
                    }
                }

                if (points >= 500 && !prefs.getBoolean("POINTS500", false)) {
                    prefs.edit().putBoolean("POINTS500", true).commit();
                    if (!trackEvents.points500) {
                        trackEvents.points500 = true;
                        send = true;
                        i.c().a(activity, "POINTS500", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS500");
                    }
                }

                if (points >= 400 && !prefs.getBoolean("POINTS400", false)) {
                    prefs.edit().putBoolean("POINTS400", true).commit();
                    if (!trackEvents.points400) {
                        trackEvents.points400 = true;
                        send = true;
                        i.c().a(activity, "POINTS400", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS400");
                    }
                }

                if (points >= 300 && !prefs.getBoolean("POINTS300", false)) {
                    prefs.edit().putBoolean("POINTS300", true).commit();
                    if (!trackEvents.points300) {
                        trackEvents.points300 = true;
                        send = true;
                        i.c().a(activity, "POINTS300", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS300");
                    }
                }

                if (points >= 100 && !prefs.getBoolean("POINTS100", false)) {
                    prefs.edit().putBoolean("POINTS100", true).commit();
                    if (!trackEvents.points100) {
                        trackEvents.points100 = true;
                        send = true;
                        i.c().a(activity, "POINTS100", new HashMap<String, Object>());
                        EventTracker.getInstance().trackEvent("POINTS100");
                    }
                }

                // sendTrackEvents runs at most once per call, and only if at least one milestone
                // changed trackEvents.
                if (send) {
                    activity.sendTrackEvents(trackEvents);
                }
            }
        });
    }

    /**
     * Loads the wall with the user id and an empty extra-parameter map, then shows it from the
     * loaded callback. The closed callback does nothing.
     */
    @JavascriptInterface
    public void owAdgate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                com.ixtevel.sdk.a.OfferWall.getInstance().load(activity, "", activity.userId, new HashMap<String, String>(), new com.ixtevel.sdk.c.OnLoadedListener() {
                    @Override
                    public void onLoaded() {
                        com.ixtevel.sdk.a.OfferWall.getInstance().show(activity, new com.ixtevel.sdk.a.OfferWall.OnClosedListener() {
                            @Override
                            public void onClosed() {

                            }
                        });
                    }
                }, new com.ixtevel.sdk.c.OnLoadFailedListener() {
                    @Override
                    public void onLoadFailed(String message) {
                        // On load failure, the SDK's message is shown in a dialog whose only
                        // button dismisses it.
                        new AlertDialog.Builder(activity).setTitle("AdGate Offerwall").setMessage(message).setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            }
        });
    }

    /**
     * Opens through the activity's peanutLabs object, passing only the activity.
     */
    @JavascriptInterface
    public void owPeanutLabs() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                activity.peanutLabs.a(activity);
            }
        });
    }

    @JavascriptInterface
    public void owAdscend() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {

                }
            }
        });
    }

    @JavascriptInterface
    public void owOfferwallcom() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {

                }
            }
        });
    }

    /**
     * Shows the activity's seldaRa offer wall once handleOfferwallClick lets it through.
     */
    @JavascriptInterface
    public void owSeldaRa() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                activity.seldaRa.showOfferWall(activity);
            }
        });
    }

    /**
     * activity.userId is passed along at open time.
     */
    @JavascriptInterface
    public void owWhiteMobi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.handleOfferwallClick()) {
                    return;
                }

                WMManager.showOfferWall("", activity.userId);
            }
        });
    }

    /**
     * Starts the same billing flow as buyReferralBoost and skips the handleOfferwallClick check
     * that the other offerwall methods make.
     */
    @JavascriptInterface
    public void owFyber() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.launchBillingFlow();
            }
        });
    }
}
