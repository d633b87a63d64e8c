// Stand-in for the WhiteMobi SDK: logs the offer wall it is asked for.
package com.white.mobi.sdk;

import android.util.Log;

public class WMManager {
    public static void showOfferWall(String appId, String userId) {
        Log.i("WhiteMobi", "showOfferWall " + appId + " " + userId);
    }
}
