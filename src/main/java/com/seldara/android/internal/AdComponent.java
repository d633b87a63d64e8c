/*
 * Only holds the AdComponentListener interface. The private constructor stops instances of the
 * class itself.
 */
package com.seldara.android.internal;

/**
 * A part of the SDK that the SDK starts and stops.
 */
public final class AdComponent {
    private AdComponent() {
    }

    public interface AdComponentListener {
        void onStart();

        void onStop();
    }
}
