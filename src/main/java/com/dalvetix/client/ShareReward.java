/*
 * Posts the JSON text null to the server's sharereward path, for the user given at construction.
 */
package com.dalvetix.client;

/**
 * Tells the app's server that the user shared, for the share reward.
 */
public class ShareReward {
    private final String userId;

    public ShareReward(String userId) {
        this.userId = userId;
    }

    public void send() {
        MainActivity.post("sharereward", userId, null);
    }
}
