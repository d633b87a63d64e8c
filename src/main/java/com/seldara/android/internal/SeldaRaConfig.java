/*
 * Process-wide settings. The app id from resources and the device name are fixed when the object
 * is created. enabled and showSkipButton come from the server session through apply.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.os.Build;

import com.giftswall.R;
import com.seldara.android.internal.data.Session;

/**
 * The app's SeldaRa id and the device's name, with the settings of the server's session.
 */
public class SeldaRaConfig {
    private static SeldaRaConfig instance;

    public final int appId;
    public final String deviceName;
    /**
     * volatile, because apply runs on the SDK executor while readers may be on other threads. Both
     * stay false until a session arrives.
     */
    public volatile boolean enabled;
    public volatile boolean showSkipButton;

    private SeldaRaConfig(Context context) {
        appId = context.getResources().getInteger(R.integer.seldara_app_id);
        // For example, manufacturer X and model Y give "X Y".
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static synchronized SeldaRaConfig getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the first caller's activity is not held.
            // synchronized ensures only one instance is ever created.
            instance = new SeldaRaConfig(context.getApplicationContext());
        }
        return instance;
    }

    public void apply(Session session) {
        enabled = session.enabled;
        showSkipButton = session.showSkipButton;
    }
}
