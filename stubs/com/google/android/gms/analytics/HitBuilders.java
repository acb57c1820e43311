// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics): builds the (empty) parameters of a screen hit, which the Tracker stand-in does not send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
