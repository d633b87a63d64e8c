/*
 * Keeps one wall for the whole process. load checks the wall code and user id, then stores them
 * with the extra parameters in SdkPreferences. show opens WebViewActivity, which builds the wall's
 * address from that stored data. So a successful load must come before show, or the screen reads
 * whatever was stored last. The listener passed to show fires once, when the screen finishes.
 */
package com.ixtevel.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtevel.sdk.c.OnLoadFailedListener;
import com.ixtevel.sdk.c.OnLoadedListener;
import com.ixtevel.sdk.model.AdData;
import com.ixtevel.sdk.storage.SdkPreferences;
import com.ixtevel.sdk.ui.WebViewActivity;

import java.util.HashMap;

/**
 * The AdGate offer wall: loads a wall for a user, then shows it.
 */
public class OfferWall {
    private static OfferWall instance = null;

    private OnClosedListener onClosed;

    /**
     * Created on first use, after which every call returns the same object.
     */
    public static OfferWall getInstance() {
        if (instance == null) {
            instance = new OfferWall();
        }
        return instance;
    }

    public void load(Context context, String wallCode, String userId, HashMap<String, String> params, OnLoadedListener onLoaded, OnLoadFailedListener onFailed) {
        if (TextUtils.isEmpty(wallCode)) {
            onFailed.onLoadFailed("The wall code is missing");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            onFailed.onLoadFailed("The user id is missing");
            return;
        }
        // Nothing is fetched here, because loading only stores the data. So onLoaded runs straight
        // away on the calling thread. A second load replaces the first load's data.
        SdkPreferences.getInstance(context).setData(new AdData(wallCode, userId, params));
        onLoaded.onLoaded();
    }

    public void show(Context context, OnClosedListener onClosed) {
        this.onClosed = onClosed;
        Intent intent = new Intent(context, WebViewActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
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
            onClosed.onClosed();
            // Cleared after the call, so each show's listener fires at most once. A later show
            // replaces a listener that has not fired yet.
            onClosed = null;
        }
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
