/*
 * Static info and error wrappers over android.util.Log; tracked events pass through i, so tests
 * can read them back by this tag.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

/**
 * The metrics code's log lines, all under one tag.
 */
public final class OLog {
    private static final String TAG = "OmegaSDK";

    private OLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
