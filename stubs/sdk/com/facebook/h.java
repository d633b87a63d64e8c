// Stand-in for the Facebook SDK's callback.
package com.facebook;

public interface h<T> {
    void a(T result);

    void a();

    void a(j error);
}
