// Stand-in for Play services' advertising id client. This machine has no Play services, so it answers as such a
// device does.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static void setShouldSkipGmsCoreVersionCheck(boolean skip) {
        Log.i("AdvertisingIdClient", "setShouldSkipGmsCoreVersionCheck " + skip);
    }

    /**
     * Unlike Play services' client, it never rejects a call made on the main thread with
     * IllegalStateException.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo");
        throw new GooglePlayServicesNotAvailableException(9);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
