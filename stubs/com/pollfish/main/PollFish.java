// Stand-in for Pollfish surveys: logs its set-up with android.util.Log; no survey is served.
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

import com.pollfish.constants.Position;

public class PollFish {
    public static void initWith(Activity activity, ParamsBuilder params) {
        Log.i("PollFish", "initialized: " + params.apiKey + " indicator " + params.position);
    }

    public static class ParamsBuilder {
        final String apiKey;
        Position position;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            this.position = position;
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
