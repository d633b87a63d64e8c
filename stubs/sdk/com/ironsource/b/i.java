// Stand-in for the ironSource SDK: logs the offer wall it is asked for.
package com.ironsource.b;

import android.util.Log;

public class i {
    public static void a() {
        Log.i("IronSource", "showOfferwall");
    }
}
