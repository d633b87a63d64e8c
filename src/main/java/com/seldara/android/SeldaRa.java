/*
 * Entry point of the SDK. The constructor wires an ApiClient into the shared Logger and builds an
 * OfferWall and two VideoCache instances, one per video kind. It then queues a session fetch and a
 * video refresh on the single-thread Logger.executor, which runs them in that order. showOfferWall
 * opens the wall at once in state 6. In any other state except -1, it remembers the activity, and
 * the state listener opens it when state 6 arrives. playVideo plays from the cache and always
 * queues a refill of both caches.
 */
package com.seldara.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.giftswall.R;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.SeldaRaConfig;
import com.seldara.android.internal.VideoPlayerActivity;
import com.seldara.android.internal.cache.VideoCache;
import com.seldara.android.internal.data.CacheItem;
import com.seldara.android.internal.data.CachedVideo;
import com.seldara.android.internal.data.Session;
import com.seldara.android.internal.network.ApiClient;
import com.seldara.android.internal.network.ApiResponse;
import com.seldara.android.internal.offerwall.OfferWall;
import com.seldara.android.internal.offerwall.OfferWallActivity;

import java.io.IOException;
import java.util.List;

/**
 * The SeldaRa SDK: its offer wall and its standard and rewarded videos.
 */
public class SeldaRa {
    private final Context context;
    private final ApiClient client;
    private final OfferWall offerWall;
    private final VideoCache standardVideos;
    private final VideoCache rewardedVideos;
    /**
     * The activity that asked for the wall before state 6. Only the latest asker is kept, and it
     * is cleared once the wall opens.
     */
    private Activity waitingForWall;

    public SeldaRa(Context context) {
        // Keeps the application context, so this long-lived object holds no activity.
        this.context = context.getApplicationContext();
        client = new ApiClient(this.context, this.context.getString(R.string.seldara_api_url));
        // Logger is a shared singleton, so the most recently built SeldaRa decides which client
        // the tracking calls use.
        Logger.getInstance().setClient(client);
        offerWall = new OfferWall(this.context, client, new OfferWall.StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                // Opens the pending wall once and clears it, so a later change to state 6 does not
                // reopen it.
                if (newState == 6 && waitingForWall != null) {
                    OfferWallActivity.start(waitingForWall, offerWall);
                    waitingForWall = null;
                }
            }

            @Override
            public void onProgress(int progress) {
                Log.i("SeldaRa", "Offer completed, progress " + progress);
            }
        });
        standardVideos = new VideoCache(this.context, client, "seldara_standard");
        rewardedVideos = new VideoCache(this.context, client, "seldara_rewarded");

        // The executor runs one task at a time: the session is in the config before the wall loads.
        Logger.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks, which is allowed on the executor thread. A null body or
                    // null data leaves SeldaRaConfig at its defaults.
                    ApiResponse<Session> response = client.getApiService().getSession().execute().body();
                    if (response != null && response.data != null) {
                        SeldaRaConfig.getInstance(SeldaRa.this.context).apply(response.data);
                    }
                } catch (IOException e) {
                    Logger.error("Unable to fetch the session", e);
                }
            }
        });
        offerWall.onStart();
        refreshVideos();
    }

    /**
     * A new player id reloads a wall whose address is made.
     */
    public void setPlayerId(String playerId) {
        // updatePlayerId always runs first. The wall reloads only when it reports true and the
        // state is 5 or above.
        if (client.updatePlayerId(playerId) && offerWall.getState() >= 5) {
            offerWall.load();
        }
    }

    public void showOfferWall(Activity activity) {
        int state = offerWall.getState();
        // State -1 logs an error and does nothing, and every state other than -1 and 6 parks the
        // activity for the listener.
        if (state == -1) {
            Logger.error("The offer wall is disabled");
        } else if (state == 6) {
            OfferWallActivity.start(activity, offerWall);
        } else {
            waitingForWall = activity;
        }
    }

    /**
     * Plays the cached video of the kind; false when there is none yet.
     */
    public boolean playVideo(boolean rewarded) {
        CachedVideo video = (rewarded ? rewardedVideos : standardVideos).loadCached();
        // The refill is queued whether or not a video was found, so an empty cache is asked for
        // again on every attempt.
        refreshVideos();
        if (video == null) {
            return false;
        }
        VideoPlayerActivity.start(context, video);
        return true;
    }

    public void refreshVideos() {
        Logger.executor.submit(new Runnable() {
            @Override
            public void run() {
                refresh(standardVideos, false);
                refresh(rewardedVideos, true);
            }
        });
    }

    private void refresh(VideoCache cache, boolean rewarded) {
        // Skips the network entirely while the cache reports that it is fresh.
        if (cache.isFresh()) {
            return;
        }
        try {
            // Passes !rewarded and rewarded, so the standard request is (true, false) and the
            // rewarded one is (false, true). Only the first item of the requested kind is cached,
            // and items of the other kind are skipped.
            ApiResponse<List<CacheItem>> response = client.getApiService().getCache(!rewarded, rewarded).execute().body();
            if (response == null || response.data == null) {
                return;
            }
            for (CacheItem item : response.data) {
                if (item.rewarded == rewarded) {
                    cache.cacheAd(item);
                    return;
                }
            }
        } catch (IOException e) {
            Logger.error("Unable to fetch the videos", e);
        }
    }
}
