/*
 * Pairs an ad id with a user id, both set once in the constructor.
 */
package com.ixtevel.sdk.model;

/**
 * The body of an impression: which ad was seen, by which user.
 */
public class ImpressionData {
    private final String adId;
    private final String userId;

    public ImpressionData(String adId, String userId) {
        this.adId = adId;
        this.userId = userId;
    }
}
