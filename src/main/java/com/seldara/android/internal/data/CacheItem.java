/*
 * One video ad as the server describes it, filled by Gson. The has methods treat a null or empty
 * address as absent, and that decides whether an overlay or end card exists.
 */
package com.seldara.android.internal.data;

import android.text.TextUtils;

/**
 * A video ad that the server offers for caching.
 */
public class CacheItem {
    public long id;
    public String videoUrl;
    public String overlayUrl;
    public String endcardUrl;
    /** Where a click on the end card leads. */
    public String clickUrl;
    /** Seconds before the exit button shows; negative: never. */
    public int exitButtonDelay;
    /**
     * SeldaRa.refresh compares this with the kind it asked for.
     */
    public boolean rewarded;

    public boolean hasOverlay() {
        return !TextUtils.isEmpty(overlayUrl);
    }

    public boolean hasEndcard() {
        return !TextUtils.isEmpty(endcardUrl);
    }
}
