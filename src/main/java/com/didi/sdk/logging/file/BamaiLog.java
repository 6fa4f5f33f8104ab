/*
 * Static debug and error wrappers over android.util.Log; the private constructor keeps the class
 * from being instantiated.
 */
package com.didi.sdk.logging.file;

import android.util.Log;

/**
 * The log-upload code's own log lines, all under one tag.
 */
public final class BamaiLog {
    private static final String TAG = "BamaiLog";

    private BamaiLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
