// Stand-in for the AdColony SDK's interstitial: showing it logs the zone.
package com.adcolony.sdk;

import android.util.Log;

public class g {
    private final String zone;

    g(String zone) {
        this.zone = zone;
    }

    public boolean a() {
        Log.i("AdColony", "show " + zone);
        return true;
    }
}
