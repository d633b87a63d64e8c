// Stand-in for the Offitoads event tracker: logs each event.
package com.offitoads;

import android.util.Log;

public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(String event) {
        Log.i("Offitoads", "trackEvent " + event);
    }
}
