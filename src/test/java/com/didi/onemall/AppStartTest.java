/*
 * Checks, after a real activity launch, that the root view carries the expected launch options. It
 * also checks that the app's package supplies the download and install modules and the shadow
 * frame view manager, in that order.
 */
package com.didi.onemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.didi.onemall.modules.install.DownloadModule;
import com.didi.onemall.modules.install.InstallModule;
import com.didi.onemall.view.viewManagers.ShadowFrameViewManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** The app starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void startShowsTheReactRootViewWithLaunchOptionsAndTheAppPackage() throws Exception {
        // Constructing the host launches MainActivity, so MainApplication's host and packages
        // already exist.
        AppHost host = new AppHost();

        Bundle options = host.rootView.getAppProperties();
        // The default of true makes this fail when the DEBUG key is absent, not only when it is
        // true.
        assertFalse(options.getBoolean("DEBUG", true));
        assertEquals("com.didi.onemall", options.getString("APPLICATION_ID"));
        assertEquals("release", options.getString("BUILD_TYPE"));
        assertEquals(6, options.getInt("versionCode"));
        assertEquals("6.0.0", options.getString("versionName"));

        OneReactPackage appPackage = host.appPackage();
        List<NativeModule> modules = appPackage.createNativeModules(host.reactContext);
        assertEquals(2, modules.size());
        // The index order is checked because InstallModulesTest fetches modules by position.
        assertTrue(modules.get(0) instanceof DownloadModule);
        assertTrue(modules.get(1) instanceof InstallModule);
        List<ViewManager> viewManagers = appPackage.createViewManagers(host.reactContext);
        assertEquals(1, viewManagers.size());
        assertTrue(viewManagers.get(0) instanceof ShadowFrameViewManager);
    }
}
