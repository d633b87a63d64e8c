/*
 * Picks between a link that opens in the Facebook app and the plain address, depending on whether
 * that app's package is installed.
 */
package com.dalvetix.client.b;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookUrlBuilder {

    /** The address that opens the page in the Facebook app when it is installed, else the page's own. */
    public static String build(Context context, String url) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // selects the plain url.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + url;
        } catch (PackageManager.NameNotFoundException e) {
            return url;
        }
    }
}
