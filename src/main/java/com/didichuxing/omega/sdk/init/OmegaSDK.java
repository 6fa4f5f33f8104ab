/*
 * Logs each event as "trackEvent", the id and the map's toString, which OmegaUtilTest parses back
 * into attribute pairs.
 */
package com.didichuxing.omega.sdk.init;

import com.didichuxing.omega.sdk.common.utils.OLog;

import java.util.Map;

/**
 * Records metric events. Each event, its id with its attributes, goes to the log through OLog.
 */
public final class OmegaSDK {

    private OmegaSDK() {
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        OLog.i("trackEvent " + eventId + " " + attrs);
    }
}
