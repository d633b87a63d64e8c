// Stand-in for the NativeX monetization SDK: logs the session and each placement shown.
package com.nativex.monetization;

import android.app.Activity;
import android.util.Log;

public class MonetizationManager {
    public static void showAd(Activity activity, String placement) {
        Log.i("NativeX", "showAd " + placement);
    }

    public static void createSession(Activity activity, String userId) {
        Log.i("NativeX", "createSession " + userId);
    }
}
