/*
 * Downloads a video ad and its optional overlay and end-card images into the "video-cache"
 * directory, then records the result in SharedPreferences under two slots, current and old.
 * cacheAd fills the current slot, moves the prior current entry into the old slot, and deletes the
 * files of the entry that drops out unless they match the new one. loadCached restores whichever
 * in-memory slots are still empty from preferences. Every successful cacheAd writes a timestamp,
 * and isFresh uses it to tell whether the last cache is under thirty minutes old. Downloads run
 * synchronously, so cacheAd blocks its calling thread.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.URLUtil;

import okio.BufferedSource;

import com.seldara.android.internal.IoUtils;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.CacheItem;
import com.seldara.android.internal.data.CachedVideo;
import com.seldara.android.internal.network.ApiClient;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class VideoCache {

  /**
   * Freshness window for isFresh, 1,800,000 ms.
   */
  private static final long maxAge = TimeUnit.MINUTES.toMillis(30);
  private final Context context;
  private final ApiClient client;
  private final String cacheName;
  /**
   * All three keys derive from cacheName and live in a preferences file of that same name; for
   * example, "ads" gives "ads_video", "ads_video_old" and "ads_timestamp".
   */
  private final String videoKey;
  private final String oldVideoKey;
  private final String timestampKey;
  /**
   * In-memory copies of the two slots; they stay null until cacheAd or loadCached fills them.
   */
  private CachedVideo current;
  private CachedVideo previous;

  public VideoCache(Context context, ApiClient client, String cacheName) {
    this.context = context.getApplicationContext();
    this.client = client;
    this.cacheName = cacheName;
    this.videoKey = cacheName + "_video";
    this.oldVideoKey = cacheName + "_video_old";
    this.timestampKey = cacheName + "_timestamp";
  }

  /**
   * The name is the URL-safe, unpadded, unwrapped Base64 of the URL bytes, followed by "_" and the
   * guessed file name. A repeated URL therefore maps to the same file, which download reuses.
   */
  private static String cacheFileName(final String url) {
    final String suffix = URLUtil.guessFileName(url, null, null);
    return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + "_" + suffix;
  }

  private boolean download(final String url, final File file) {
    // Existing files.
    if (file.exists()) {
      // An existing file counts as a finished download, so a URL is fetched at most once while its
      // file remains.
      return true;
    }

    // Download the videoAd.
    Response<ResponseBody> response = null;
    try {
      // execute blocks the thread; an IOException leaves response null, and the next check reports
      // that as a failure.
      response = client.getApiService().downloadFile(url).execute();
    } catch (IOException ignored) {
    }
    if (response == null || !response.isSuccessful()) {
      Logger.error("Could not fetch " + url);
      return false;
    }

    // Cache the videoAd.
    final BufferedSource source = response.body().source();
    try {
      IoUtils.writeToFile(source, file);
      return true;
    } catch (IOException e) {
      Logger.error("Could not cache videoAd", e);
      return false;
    } finally {
      IoUtils.close(source);
    }
  }

  private SharedPreferences preferences() {
    IoUtils.prepare();
    return context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
  }

  public CachedVideo cacheAd(final CacheItem cache) {
    String videoFileName = cacheFileName(cache.videoUrl);
    File videoFile = new File(IoUtils.getCacheDir(context, "video-cache"), videoFileName);
    // Each step runs only if the one before it succeeded: video, then overlay, then end card. Any
    // failure leaves cachedVideo null, so nothing is saved.
    final boolean downloadedVideo = download(cache.videoUrl, videoFile);
    CachedVideo cachedVideo = null;
    if (downloadedVideo) {
      File overlayImage;
      boolean downloadedOverlay;
      if (cache.hasOverlay()) {
        String overlayImageFileName = cacheFileName(cache.overlayUrl);
        overlayImage = new File(IoUtils.getCacheDir(context, "video-cache"), overlayImageFileName);
        downloadedOverlay = download(cache.overlayUrl, overlayImage);
      } else {
        // Without an overlay, the file gets an empty path and the step counts as done.
        overlayImage = new File("");
        downloadedOverlay = true;
      }
      if (downloadedOverlay) {
        File endcardImage;
        boolean downloadedEndcard;
        if (cache.hasEndcard()) {
          String endcardImageFileName = cacheFileName(cache.endcardUrl);
          endcardImage = new File(IoUtils.getCacheDir(context, "video-cache"), endcardImageFileName);
          downloadedEndcard = download(cache.endcardUrl, endcardImage);
        } else {
          endcardImage = new File("");
          downloadedEndcard = true;
        }
        if (downloadedEndcard) {
          cachedVideo = new CachedVideo(cache, videoFile, overlayImage, endcardImage);
        }
      }
    }

    // Save to current slot.
    if (cachedVideo != null) {
      final SharedPreferences preferences = preferences();
      cachedVideo.save(preferences, videoKey);

      // Delete the old video unless it matches the new one.
      if (previous != null) {
        if (!previous.matches(cachedVideo)) {
          previous.delete();
        }
        preferences().edit().remove(oldVideoKey).apply();
      }

      // Move current -> old.
      previous = current;
      if (previous != null) {
        previous.save(preferences(), oldVideoKey);
      }

      // Cache the objects and persist
      current = cachedVideo;
      // The timestamp is written only on success, so a failed attempt leaves isFresh unchanged.
      preferences.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
    }

    return cachedVideo;
  }

  public boolean isFresh() {
    // With no stored timestamp the default 0 is used, and 0 + maxAge lies far in the past, so the
    // result is false.
    return preferences().getLong(timestampKey, 0) + maxAge > System.currentTimeMillis();
  }

  public CachedVideo loadCached() {
    // Only empty slots are loaded, so values already set by cacheAd win over stored ones.
    if (current == null) {
      current = CachedVideo.load(preferences(), videoKey);
    }
    if (previous == null) {
      previous = CachedVideo.load(preferences(), oldVideoKey);
    }

    return current;
  }
}
