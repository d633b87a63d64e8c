/*
 * Pairs a CacheItem with the local files for its video, overlay and end card. It encodes itself as
 * one JSON array string, used both for SharedPreferences and for Parcel, so storage and intents
 * share one format. The array holds the item's JSON first, then the video, overlay and end-card
 * paths, in that order.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * A cache item with its downloaded files.
 */
public class CachedVideo implements Parcelable {
    public final CacheItem offer;
    /**
     * All three files must be non-null, because encode and delete use each of them.
     */
    public final File file;
    public final File overlay;
    public final File endcard;

    public CachedVideo(CacheItem offer, File file, File overlay, File endcard) {
        this.offer = offer;
        this.file = file;
        this.overlay = overlay;
        this.endcard = endcard;
    }

    public boolean isDownloaded() {
        // Only the video file counts, so the overlay or end card may still be missing.
        return file.exists();
    }

    public boolean matches(CachedVideo other) {
        // Two entries match when they use the same video path, whatever their item data.
        // File.equals compares the path strings.
        return file.equals(other.file);
    }

    public void delete() {
        // The results of delete are ignored, so a file that is already missing is not an error.
        file.delete();
        overlay.delete();
        endcard.delete();
    }

    public void save(SharedPreferences preferences, String key) {
        // apply writes to disk in the background, but a load straight afterwards still sees the
        // new value.
        preferences.edit().putString(key, encode()).apply();
    }

    public static CachedVideo load(SharedPreferences preferences, String key) {
        String encoded = preferences.getString(key, null);
        // A missing key gives null, and a malformed stored string makes decode throw.
        return encoded == null ? null : decode(encoded);
    }

    private String encode() {
        JsonArray array = new JsonArray();
        // The same Data.getGson instance encodes and decodes, so the item's fields round-trip
        // under the same naming rules.
        array.add(Data.getGson().toJsonTree(offer));
        array.add(file.getPath());
        array.add(overlay.getPath());
        array.add(endcard.getPath());
        return array.toString();
    }

    private static CachedVideo decode(String encoded) {
        JsonArray array = JsonParser.parseString(encoded).getAsJsonArray();
        return new CachedVideo(Data.getGson().fromJson(array.get(0), CacheItem.class),
                new File(array.get(1).getAsString()), new File(array.get(2).getAsString()),
                new File(array.get(3).getAsString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same single string that preferences store. describeContents returns 0 because
        // no file descriptors are written.
        dest.writeString(encode());
    }

    public static final Creator<CachedVideo> CREATOR = new Creator<CachedVideo>() {
        @Override
        public CachedVideo createFromParcel(Parcel source) {
            // Android calls this to rebuild the object, for example in EndCardActivity's
            // getParcelableExtra.
            return decode(source.readString());
        }

        @Override
        public CachedVideo[] newArray(int size) {
            return new CachedVideo[size];
        }
    };
}
