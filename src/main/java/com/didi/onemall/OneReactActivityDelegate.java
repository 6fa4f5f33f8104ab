/*
 * Supplies fixed launch options to the React root view by overriding the delegate's
 * getLaunchOptions hook, so the JavaScript side always receives the same debug flag, application
 * id, build type and version values.
 */
package com.didi.onemall;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

public class OneReactActivityDelegate extends ReactActivityDelegate {
    private Bundle mBundle;

    public OneReactActivityDelegate(final Activity activity, @Nullable final String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    @Nullable
    protected Bundle getLaunchOptions() {
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            // One Bundle is reused per delegate, so each call clears it and refills the same
            // constant keys.
            mBundle.clear();
        }

        mBundle.putBoolean("DEBUG", false);
        mBundle.putString("APPLICATION_ID", "com.didi.onemall");
        mBundle.putString("BUILD_TYPE", "release");
        mBundle.putInt("versionCode", 6);
        mBundle.putString("versionName", "6.0.0");

        return mBundle;
    }
}
