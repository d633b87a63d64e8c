// Stand-in for the AppLovin ad SDK: logs each ad it is asked to show or hide.
package com.applovin;

import android.app.Activity;
import android.util.Log;

public class AppLovin {
    public static void showInterstitial(Activity activity) {
        Log.i("AppLovin", "showInterstitial");
    }

    public static void showAppOpenAd(Activity activity) {
        Log.i("AppLovin", "showAppOpenAd");
    }

    public static void showBanner(Activity activity) {
        Log.i("AppLovin", "showBanner");
    }

    public static void setBannerHidden(boolean hidden) {
        Log.i("AppLovin", "setBannerHidden " + hidden);
    }
}
