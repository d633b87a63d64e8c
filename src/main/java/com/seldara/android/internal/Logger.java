/*
 * Holds the SDK's single background executor, plus the ApiClient used for reporting, as a
 * singleton. The track methods build a call for the item's id and queue it, so reports go out in
 * order and never block the caller. setClient must run before any track call, as SeldaRa's
 * constructor ensures.
 */
package com.seldara.android.internal;

import android.util.Log;

import com.seldara.android.internal.data.CacheItem;
import com.seldara.android.internal.network.ApiClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Logs the SDK's errors and reports what the user did with an item to the server.
 */
public class Logger {
    private static final String TAG = "SeldaRa";
    private static final Logger instance = new Logger();

    /** One background thread, so the SDK's background work runs in the order it was given. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile, because setClient and the track methods may run on different threads.
     */
    private volatile ApiClient client;

    public static Logger getInstance() {
        return instance;
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public void setClient(ApiClient client) {
        this.client = client;
    }

    public void trackVideoStart(CacheItem offer) {
        // The call is built on the calling thread and executed only on the executor.
        send(client.getApiService().recordVideoPlay(offer.id));
    }

    public void trackVideoComplete(CacheItem offer) {
        send(client.getApiService().recordVideoComplete(offer.id));
    }

    public void trackClick(CacheItem offer) {
        send(client.getApiService().recordClick(offer.id));
    }

    private static void send(final Call<Void> call) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is not checked, so a server error status counts as sent and
                    // only IOExceptions are logged.
                    call.execute();
                } catch (IOException e) {
                    error("Unable to report " + call.request().url(), e);
                }
            }
        });
    }
}
