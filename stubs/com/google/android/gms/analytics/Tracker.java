// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): sends no hits.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setSessionTimeout(long sessionTimeout) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
