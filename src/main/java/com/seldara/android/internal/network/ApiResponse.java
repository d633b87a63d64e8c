package com.seldara.android.internal.network;

import com.c.a.g;

/**
 * Both fields are final and start null, so only reflective deserialization can fill them.
 */
public class ApiResponse<T> {
    @g(a = "status")
    public final String status = null;
    @g(a = "data")
    public final T data = null;
}
