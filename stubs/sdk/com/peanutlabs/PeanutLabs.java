// Stand-in for the Peanut Labs SDK: logs the reward center it is asked for.
package com.peanutlabs;

import android.app.Activity;
import android.util.Log;

public class PeanutLabs {
    private final String userId;

    public PeanutLabs(String userId) {
        this.userId = userId;
    }

    public void a(Activity activity) {
        Log.i("PeanutLabs", "showRewardCenter " + userId);
    }
}
