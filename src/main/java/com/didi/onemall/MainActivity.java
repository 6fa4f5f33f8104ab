/*
 * Shows the JavaScript component registered as "Mall" in a ReactActivity, and passes that same
 * name to the delegate that builds its root view.
 */
package com.didi.onemall;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class MainActivity extends ReactActivity {

    /**
     * The name of the main component registered from JavaScript.
     */
    @Override
    protected String getMainComponentName() {
        return "Mall";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new OneReactActivityDelegate(this, getMainComponentName());
    }
}
