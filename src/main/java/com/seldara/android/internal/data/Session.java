/*
 * Two flags from the server: whether the wall is enabled and whether a skip button shows.
 */
package com.seldara.android.internal.data;

/**
 * The server's settings for this app and device.
 */
public class Session {
    public boolean enabled;
    public boolean showSkipButton;
}
