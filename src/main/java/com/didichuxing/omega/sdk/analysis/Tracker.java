/*
 * Sends one metric event carrying the message and the throwable's text; String.valueOf turns a
 * null throwable into "null" instead of failing.
 */
package com.didichuxing.omega.sdk.analysis;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports errors that the code handled itself.
 */
public final class Tracker {
    private static final String EVENT_TRACK_GOOD = "omg_track_good";

    private Tracker() {
    }

    public static void trackGood(String msg, Throwable throwable) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("msg", msg);
        attrs.put("throwable", String.valueOf(throwable));
        OmegaSDK.trackEvent(EVENT_TRACK_GOOD, attrs);
    }
}
