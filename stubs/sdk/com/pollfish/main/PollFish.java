// Stand-in for the Pollfish SDK: logs the survey set-up it is given.
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

/**
 * initWith only logs the builder's settings; unlike the Pollfish SDK, it requests and shows no
 * survey.
 */
public class PollFish {
    public static void initWith(Activity activity, ParamsBuilder params) {
        Log.i("PollFish", "initWith " + params);
    }

    public static class ParamsBuilder {
        private final String apiKey;
        private String requestUUID;
        private boolean customMode;
        private boolean releaseMode;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder requestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            this.customMode = customMode;
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }

        @Override
        public String toString() {
            return "key=" + apiKey + " uuid=" + requestUUID + " custom=" + customMode + " release=" + releaseMode;
        }
    }
}
