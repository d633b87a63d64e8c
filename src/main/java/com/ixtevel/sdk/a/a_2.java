package com.ixtevel.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtevel.sdk.c.b_2;
import com.ixtevel.sdk.c.c_2;
import com.ixtevel.sdk.model.AdData;
import com.ixtevel.sdk.storage.SdkPreferences;
import com.ixtevel.sdk.ui.WebViewActivity;

import java.util.HashMap;

/**
 * The AdGate offer wall: loads a wall for a user, then shows it.
 */
public class a_2 {
    private static a_2 instance = null;

    private a_3 onClosed;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Context context, String wallCode, String userId, HashMap<String, String> params, c_2 onLoaded, b_2 onFailed) {
        if (TextUtils.isEmpty(wallCode)) {
            onFailed.a("The wall code is missing");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            onFailed.a("The user id is missing");
            return;
        }
        SdkPreferences.getInstance(context).setData(new AdData(wallCode, userId, params));
        onLoaded.a();
    }

    public void a(Context context, a_3 onClosed) {
        this.onClosed = onClosed;
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by the wall screen when it closes.
     */
    public void onWallClosed() {
        if (onClosed != null) {
            onClosed.a();
            onClosed = null;
        }
    }

    public interface a_3 {
        void a();
    }
}
