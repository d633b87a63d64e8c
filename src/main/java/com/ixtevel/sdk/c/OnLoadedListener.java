/*
 * Called by load right after the wall data is stored.
 */
package com.ixtevel.sdk.c;

/**
 * Told when the wall has loaded.
 */
public interface OnLoadedListener {
    void onLoaded();
}
