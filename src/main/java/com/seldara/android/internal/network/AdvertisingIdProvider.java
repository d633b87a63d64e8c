/*
 * Supplies one stable user id per install. It checks the in-memory field first, then a private
 * preferences file, then Google Play services, and finally falls back to a random UUID. Whatever
 * it finds is saved, so later calls and later launches return the same value.
 */
package com.seldara.android.internal.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdProvider {
    private Context appContext;
    private String advertisementId;

    public AdvertisingIdProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls resolve and store the id only once.
     */
    public synchronized String getAdvertisingId() {
        if (advertisementId == null) {
            SharedPreferences preferences = appContext.getSharedPreferences("com.seldara.android.preferences", Context.MODE_PRIVATE);
            if (preferences.contains("advertisement_id")) {
                advertisementId = preferences.getString("advertisement_id", null);
            }
            if (advertisementId == null) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    AdvertisingIdClient.setShouldSkipGmsCoreVersionCheck(false);
                    // This call does blocking work, so getAdvertisingId belongs off the main
                    // thread; exceptions other than the three caught here propagate.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ignored) {
                }
                // Fall back to a random id when Play Services cannot provide one
                if (adInfo != null) {
                    advertisementId = adInfo.getId();
                } else {
                    advertisementId = UUID.randomUUID().toString();
                }
                // Saved even when it is a random UUID, so the fallback id also stays fixed across
                // launches.
                preferences.edit().putString("advertisement_id", advertisementId).apply();
            }
        }
        return advertisementId;
    }
}
