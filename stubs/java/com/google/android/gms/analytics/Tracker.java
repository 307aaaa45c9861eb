// Stand-in for Google Analytics v4's Tracker: the analytics service can't be had here; the screen
// name is kept and hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
