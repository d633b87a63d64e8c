/*
 * Robolectric tests of the SeldaRa video ad path: VideoCache downloads and keeps offers,
 * VideoPlayerActivity plays a cached one, and EndCardActivity sends a click on to the offer page.
 * Each test gets a fresh server state from setUp. It registers media and cache items there, then
 * checks the SDK's effects in two places: the server's reports list ("videoplay 7", "videocomplete
 * 7", "click 7") and the activities Robolectric records as started. play() is the shared path: it
 * queues offer 7, builds SeldaRa, drains its background work and launches the player from the
 * intent that playVideo started.
 */
package com.seldara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.giftswall.server.ReplacementServer;
import com.ixtevel.resources.ResourceIds;
import com.seldara.android.internal.EndCardActivity;
import com.seldara.android.internal.VideoPlayerActivity;
import com.seldara.android.internal.cache.VideoCache;
import com.seldara.android.internal.data.CacheItem;
import com.seldara.android.internal.data.CachedVideo;
import com.seldara.android.internal.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SeldaRaVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // start() keeps one MockWebServer on the fixed port for the whole process but installs a
        // new dispatcher each time, so media, cache items and reports never carry over between
        // tests.
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Background.drain();
    }

    /**
     * Points each URL at media registered on the server; item(1, true) registers /media/1.mp4,
     * /media/1-overlay.png and /media/1-endcard.png, while withImages false leaves the overlay and
     * end card URLs null.
     */
    private CacheItem item(long id, boolean withImages) {
        CacheItem item = new CacheItem();
        item.id = id;
        item.videoUrl = server.addMedia(id + ".mp4", "video " + id);
        item.overlayUrl = withImages ? server.addMedia(id + "-overlay.png", "overlay " + id) : null;
        item.endcardUrl = withImages ? server.addMedia(id + "-endcard.png", "endcard " + id) : null;
        return item;
    }

    @Test
    public void cacheKeepsTheNewestTwoVideos() throws Exception {
        // The name "test" is also the SharedPreferences file that the staleness step below edits.
        final VideoCache cache = new VideoCache(app, new ApiClient(app, ReplacementServer.url("/seldara/")), "test");
        assertFalse(cache.isFresh());

        final CacheItem first = item(1, true);
        CachedVideo one = Background.call(() -> cache.cacheAd(first));
        // Downloads land under the app's cache dir in video-cache.
        assertEquals(new File(app.getCacheDir(), "video-cache"), one.file.getParentFile());
        assertTrue(one.isDownloaded() && one.overlay.exists() && one.endcard.exists());
        assertTrue(cache.isFresh());

        final CacheItem second = item(2, false);
        CachedVideo two = Background.call(() -> cache.cacheAd(second));
        final CacheItem third = item(3, false);
        Background.call(() -> cache.cacheAd(third));
        // Caching a third item removes item 1's video and end card files but keeps item 2's video,
        // so only the two newest survive.
        assertFalse(one.file.exists() || one.endcard.exists());
        assertTrue(two.file.exists());

        final CacheItem missing = item(4, false);
        // With no media left, every /media/ request falls through dispatch to a 404, and the
        // failed download yields null.
        server.media.clear();
        assertNull(Background.call(() -> cache.cacheAd(missing)));

        VideoCache reopened = new VideoCache(app, null, "test");
        // A VideoCache opened with no ApiClient still reads the stored list; the newest entry is
        // item 3, so the failed item 4 replaced nothing.
        assertEquals(3, reopened.loadCached().offer.id);
        // Backdating the stored timestamp by 30 minutes is enough to make isFresh false.
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putLong("test_timestamp", System.currentTimeMillis() - Duration.ofMinutes(30).toMillis()).apply();
        assertFalse(reopened.isFresh());
    }

    /** Caches a video through SeldaRa and starts the player on it as the SDK does. */
    private ActivityController<VideoPlayerActivity> play(boolean showSkipButton) throws Exception {
        server.showSkipButton = showSkipButton;
        // Offer 7 has no overlay, a 5-second exitButtonDelay and clickUrl /offer/7; rewarded is
        // false, so the cache endpoint lists it only for requests with standard=true.
        server.addCacheItem(7, server.addMedia("7.mp4", "video"), null, server.addMedia("7.png", "endcard"), false);
        SeldaRa seldaRa = new SeldaRa(app);
        Background.drain();
        assertTrue(seldaRa.playVideo(false));
        // playVideo only records the intent, so the test builds the player itself from that
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        Background.until(() -> server.reports.contains("videoplay 7"));
        return player;
    }

    @Test
    public void playerShowsExitAfterTheDelayAndEndsOnTheEndCard() throws Exception {
        VideoPlayerActivity player = play(false).get();
        // Hidden because the session answered showSkipButton false.
        assertEquals(View.GONE, player.findViewById(ResourceIds.Id.skip_button).getVisibility());
        View exit = player.findViewById(ResourceIds.Id.exit_button);
        assertEquals(View.INVISIBLE, exit.getVisibility());
        // The exit button stays invisible until the 5-second exitButtonDelay passes on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, exit.getVisibility());

        VideoView video = player.findViewById(ResourceIds.Id.video);
        // Robolectric's VideoView never plays, so the test fires its completion listener by hand.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Background.until(() -> server.reports.contains("videocomplete 7"));
        assertTrue(player.isFinishing());

        Intent endCardIntent = shadowOf(player).getNextStartedActivity();
        EndCardActivity endCard = Robolectric.buildActivity(EndCardActivity.class, endCardIntent).setup().get();
        // The clickable image is reached by position: the first child of the content view's first
        // child.
        View image = ((android.view.ViewGroup) endCard.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) image).getChildAt(0).performClick();
        Background.until(() -> server.reports.contains("click 7"));
        // The click opens the item's clickUrl.
        assertEquals(ReplacementServer.url("/offer/7"), shadowOf(endCard).getNextStartedActivity().getDataString());
    }

    @Test
    public void skipCompletesTheVideo() throws Exception {
        VideoPlayerActivity player = play(true).get();
        // Skipping reports completion and moves on to the end card, just as a natural end does.
        player.findViewById(ResourceIds.Id.skip_button).performClick();
        Background.until(() -> server.reports.contains("videocomplete 7"));
        assertEquals(EndCardActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoNotDownloadedFinishesAtOnce() {
        CacheItem offer = new CacheItem();
        // The video file doesn't exist, so create() alone is enough for the player to finish.
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putExtra("video", new CachedVideo(offer, new File("gone.mp4"), new File(""), new File("")));
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, intent).create().get().isFinishing());
    }
}
