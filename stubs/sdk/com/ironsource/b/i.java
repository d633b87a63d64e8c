// Stand-in for the ironSource SDK: logs the offer wall it is asked for.
package com.ironsource.b;

import android.app.Activity;
import android.util.Log;

public class i {
    public static void a() {
        Log.i("IronSource", "showOfferwall");
    }

    public static void init(Activity activity, String userId) {
        Log.i("IronSource", "init " + userId);
    }
}
