/*
 * Builds, but does not start, a mailto intent with subject and body as extras and an optional cc.
 */
package com.dalvetix.client.b;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class EmailIntentFactory {

    /** An intent that writes the email, with a copy to cc when one is given. */
    public static Intent create(String email, String subject, String body, String cc) {
        // The address goes into the URI as given. ACTION_SENDTO with a mailto: URI narrows the
        // choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!TextUtils.isEmpty(cc)) {
            // EXTRA_CC takes an array, and a null or empty cc adds no extra.
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        return intent;
    }
}
