/*
 * Keeps the Application in a static field that MainApplication.onCreate sets; getApplication
 * returns null if nothing has set it yet.
 */
package com.didi.sdk.logging.file.catchlog;

import android.app.Application;

/**
 * Holds the running Application, which the app hands over at its start.
 */
public final class SwarmHelper {
    private static Application sApplication;

    private SwarmHelper() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
