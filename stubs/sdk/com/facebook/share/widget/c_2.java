// Stand-in for the Facebook SDK's share dialog. With no Facebook app here, showing it stands in for a user who
// shares: the registered callback hears of success.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.h;
import com.facebook.share.model.ShareLinkContent;

public class c_2 {
    private h<com.facebook.share.c_2.a_2> callback;

    public c_2(Activity activity) {
    }

    public void a(CallbackManager callbackManager, h<com.facebook.share.c_2.a_2> callback) {
        this.callback = callback;
    }

    public void b(ShareLinkContent content) {
        Log.i("Facebook", "share " + content);
        if (callback != null) {
            callback.a(new com.facebook.share.c_2.a_2());
        }
    }
}
