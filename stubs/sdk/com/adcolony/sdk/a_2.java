// Stand-in for the AdColony SDK's entry point: fills an interstitial request at once.
package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    public static boolean a(String zone, h listener, b_2 options) {
        Log.i("AdColony", "requestInterstitial " + zone + " " + options);
        listener.a(new g(zone));
        return true;
    }

    public static void configure(Activity activity, String userId) {
        Log.i("AdColony", "configure " + userId);
    }
}
