/*
 * Gives the package one shared Gson instance through a static getter, and a callback type for a
 * move from one state to another.
 */
package com.seldara.android.internal.data;

import com.google.gson.Gson;

public final class Data {
    private static final Gson gson = new Gson();

    private Data() {
    }

    public static Gson getGson() {
        return gson;
    }

    public interface ProgressListener {
        void onStateChanged(int oldState, int newState);
    }
}
