/*
 * Receives the reason text when load rejects an empty wall code or user id.
 */
package com.ixtevel.sdk.c;

/**
 * Told why the wall failed to load.
 */
public interface OnLoadFailedListener {
    void onLoadFailed(String message);
}
