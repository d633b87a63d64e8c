/*
 * Wraps one private SharedPreferences file as a process-wide singleton that stores a boolean flag
 * and one AdData object serialized to JSON with Gson. Setters write through a single shared editor
 * with apply and return the instance, so calls can be chained.
 */
package com.ixtevel.sdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtevel.sdk.model.AdData;
import com.google.gson.Gson;

public class SdkPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static SdkPreferences instance = null;

    private SdkPreferences() {
    }

    private SdkPreferences(Context context) {
        initPreferences(context);
    }

    /**
     * The context from the first call creates the instance; contexts passed on later calls are
     * ignored.
     */
    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private void initPreferences(Context context) {
        preferences = context.getSharedPreferences("ixtevel_sdk_preferences", Context.MODE_PRIVATE);
        // This one editor is reused by every setter; apply commits pending changes to memory at
        // once and writes them to disk in the background.
        editor = preferences.edit();
    }

    public SdkPreferences clear() {
        editor.clear().apply();
        return this;
    }

    public SdkPreferences setVideoWatchedAndClosed(boolean shouldCall) {
        editor.putBoolean("should call onVideoWatchedAndClosed", shouldCall);
        editor.apply();
        return this;
    }

    public boolean isVideoWatchedAndClosed() {
        return preferences.getBoolean("should call onVideoWatchedAndClosed", false);
    }

    public SdkPreferences setData(AdData data) {
        editor.putString("data json", new Gson().toJson(data));
        editor.apply();
        return this;
    }

    public AdData getData() {
        String data = preferences.getString("data json", null);
        // Null means no data has been stored yet, or it was removed by clear.
        if (data == null) {
            return null;
        } else {
            return new Gson().fromJson(data, AdData.class);
        }
    }
}
