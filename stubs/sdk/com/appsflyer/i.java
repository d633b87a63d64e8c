// Stand-in for the AppsFlyer tracker: logs the user and the events it is given.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class i {
    private static final i instance = new i();

    public static i c() {
        return instance;
    }

    public void a(String customerUserId) {
        Log.i("AppsFlyer", "setCustomerUserId " + customerUserId);
    }

    public void a(Context context, String event, Map<String, Object> values) {
        Log.i("AppsFlyer", "trackEvent " + event + " " + values);
    }
}
