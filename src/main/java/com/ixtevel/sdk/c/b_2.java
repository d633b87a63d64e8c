package com.ixtevel.sdk.c;

/**
 * Told why the wall failed to load.
 */
public interface b_2 {
    void a(String message);
}
