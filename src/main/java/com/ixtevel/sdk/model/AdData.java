/*
 * Holds what WebViewActivity needs to build the wall address. params may be null, in which case
 * the address gets no query parameters.
 */
package com.ixtevel.sdk.model;

import java.util.HashMap;

/**
 * What a loaded wall keeps until it is shown: the parts of the wall's address.
 */
public class AdData {
    public final String wallCode;
    public final String userId;
    public final HashMap<String, String> params;

    public AdData(String wallCode, String userId, HashMap<String, String> params) {
        this.wallCode = wallCode;
        this.userId = userId;
        this.params = params;
    }
}
