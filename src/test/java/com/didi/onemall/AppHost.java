/*
 * Launches MainActivity under Robolectric and takes the ReactRootView that the activity shows. It
 * then builds a ReactApplicationContext backed by proxies, so the app's modules can be created
 * without a live bridge. Tests build one per test and call appPackage to reach the registered
 * OneReactPackage.
 */
package com.didi.onemall;

import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does and hands its React package's parts the context that React
 * Native's bridge would; the JS engine itself is native and does not load on the JVM.
 */
final class AppHost {
    final MainActivity activity;
    final ReactRootView rootView;
    final ReactApplicationContext reactContext;

    AppHost() throws ReflectiveOperationException {
        // Each test is a fresh process: FileProvider must not keep the last test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // get(null) works only because the field is static; setAccessible lifts Java's access
        // check first.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Makes SoLoader.init in MainApplication.onCreate skip loading native libraries on the
        // JVM.
        SoLoader.setInTestMode();
        // setup runs create, start and resume, so the ReactRootView is already the content view's
        // first child.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        reactContext = new ReactApplicationContext(activity.getApplication());
        // Every CatalystInstance call returns the queue-configuration proxy or null, which is
        // enough for the context to count as initialised.
        reactContext.initializeWithInstance(proxy(CatalystInstance.class, proxy(ReactQueueConfiguration.class, null)));
        reactContext.onHostResume(activity);
    }

    /** The app's own package, as the React instance manager holds it. */
    OneReactPackage appPackage() throws ReflectiveOperationException {
        Field packages = ReactInstanceManager.class.getDeclaredField("mPackages");
        packages.setAccessible(true);
        for (Object reactPackage : (List<?>) packages.get(rootView.getReactInstanceManager())) {
            if (reactPackage instanceof OneReactPackage) {
                return (OneReactPackage) reactPackage;
            }
        }
        return null;
    }

    /**
     * Each method answers with answer when its return type accepts it, otherwise with null. A
     * method returning a primitive would then throw while unboxing, so only object-returning
     * methods may be called.
     */
    private static <T> T proxy(Class<T> type, Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> method.getReturnType().isInstance(answer) ? answer : null));
    }
}
