// Stand-in for the SuperRewards SDK: logs the offer wall it is asked for.
package com.superrewards;

import android.app.Activity;
import android.util.Log;

public class SuperRewards {
    public void a(Activity activity, String appHash, String userId) {
        Log.i("SuperRewards", "showOffers " + appHash + " " + userId);
    }
}
