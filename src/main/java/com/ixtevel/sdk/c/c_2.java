package com.ixtevel.sdk.c;

/**
 * Told when the wall has loaded.
 */
public interface c_2 {
    void a();
}
