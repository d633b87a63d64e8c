/*
 * Tracks whether the user left the wall for an offer and, when the wall is attached again, asks
 * the server once whether that offer was completed. pause sets a flag and resume consumes it, so
 * each departure gives at most one check; reset drops the flag. The request runs on Logger's
 * shared executor. A non-empty answer is posted to the main looper, where handleCompletion passes
 * its progress to the callback.
 */
package com.seldara.android.internal.offerwall;

import android.os.Handler;
import android.os.Looper;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.Offer;
import com.seldara.android.internal.network.ApiClient;
import com.seldara.android.internal.network.ApiResponse;

import java.io.IOException;

/**
 * Follows the user out of the wall to an offer and asks the server, on the way back, whether it was completed.
 */
public class OfferWallSession {
    private final ApiClient client;
    private final String sessionId;
    private final Callback callback;
    private boolean enabled = true;
    private boolean paused;

    public OfferWallSession(ApiClient client, String sessionId, Callback callback) {
        this.client = client;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    /** The user left the wall for an offer. */
    public void pause() {
        paused = true;
    }

    /** The wall is attached again: after a pause, asks for a completion. */
    public void resume() {
        // A resume with no pause before it, as on the first attach, sends nothing. While the
        // session is disabled the pause flag stays set, so a resume after enabling it again still
        // checks.
        if (!paused || !enabled) {
            return;
        }
        // The flag is cleared before the request is submitted, so a second resume before the
        // answer arrives sends no second request.
        paused = false;
        Logger.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final ApiResponse<Offer.OfferCompletion> response =
                            client.getApiService().checkOfferCompletion(sessionId).execute().body();
                    // An empty body or a body with no data means no completion, and nothing is
                    // posted.
                    if (response != null && response.data != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleCompletion(response.data);
                            }
                        });
                    }
                } catch (IOException e) {
                    Logger.error("Unable to check for an offer completion", e);
                }
            }
        });
    }

    public void reset() {
        paused = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void handleCompletion(Offer.OfferCompletion completion) {
        callback.onProgress(completion.progress);
    }

    public interface Callback {
        void onProgress(int progress);
    }
}
