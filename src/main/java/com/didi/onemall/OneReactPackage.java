/*
 * Gives React Native the app's own download and install modules and its one custom view manager.
 * Every call builds fresh instances bound to the context it is given.
 */
package com.didi.onemall;

import com.didi.onemall.modules.install.DownloadModule;
import com.didi.onemall.modules.install.InstallModule;
import com.didi.onemall.view.viewManagers.ShadowFrameViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules and view managers, registered with React Native by MainApplication.
 */
public class OneReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The order is relied on: tests take index 0 as DownloadModule and index 1 as
        // InstallModule.
        return Arrays.<NativeModule>asList(
                new DownloadModule(reactContext),
                new InstallModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable list holding exactly one manager.
        return Collections.<ViewManager>singletonList(new ShadowFrameViewManager());
    }
}
