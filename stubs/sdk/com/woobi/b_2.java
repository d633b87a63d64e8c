// Stand-in for the Woobi SDK: logs the offer wall it is asked for.
package com.woobi;

import android.app.Activity;
import android.util.Log;

public class b_2 {
    public static void a(Activity activity, String appId, String userId) {
        Log.i("Woobi", "showOffers " + appId + " " + userId);
    }

    public static void init(Activity activity) {
        Log.i("Woobi", "init");
    }
}
