/*
 * Types for what a wall link can ask for: a page in the browser, a store page with a tracking
 * address, or a completed offer with the user's progress. The public fields match the keys of the
 * link's JSON.
 */
package com.seldara.android.internal.data;

/**
 * What a link in the offer wall asks for.
 */
public abstract class Offer {

    public static final class BrowserAction extends Offer {
        public String url;
    }

    public static final class AppStoreAction extends Offer {
        public String destination;
        public String trackingUrl;
    }

    /**
     * A completed offer, with the user's progress after it.
     */
    public static final class OfferCompletion extends Offer {
        public int progress;
    }
}
