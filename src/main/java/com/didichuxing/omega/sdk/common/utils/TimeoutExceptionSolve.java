/*
 * Switches off or relaxes the runtime's finalizer watchdog while the app is in the background and
 * brings it back in the foreground, using reflection on java.lang.Daemons. stopWatchDog and
 * startWatchDog both do nothing when the global switch is off or Build.MODEL is in the whitelist
 * that setWhiteList fills. Solution 1 stops or starts the FinalizerWatchdogDaemon thread itself;
 * any other value instead rewrites MAX_FINALIZE_NANOS with the background or foreground seconds.
 * Every failure is logged and reported through Tracker, never thrown.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.os.Build;

import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.omega.sdk.common.OmegaConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeoutExceptionSolve {

    /**
     * Converts configured seconds to nanoseconds; a setting of 30 would be written as
     * 30,000,000,000.
     */
    private static final long NANOS_PER_SECOND = 1000L * 1000L * 1000L;
    /**
     * Models for which both watchdog methods return at once; it starts empty, so every model is
     * affected until setWhiteList is called.
     */
    private static List<String> whiteList = new ArrayList<>();

    public static void setWhiteList(String whiteListStr) {
        try {
            // "A;B" yields ["A","B"]; a null argument throws here and the catch leaves an empty
            // list.
            String[] tagList = whiteListStr.split(";");//支持多个tag，并指定分隔符为“;”
            // The fixed-size list from Arrays.asList is only ever replaced, never modified in
            // place.
            whiteList = Arrays.asList(tagList);//转换为List<String>
        } catch (Exception e) {
            // Arrays.asList 返回的列表大小固定，不能 clear，直接换成空列表
            whiteList = new ArrayList<>();
            e.printStackTrace();
        }
    }

    /**
     * 当前手机型号在用户设置的白名单列表中，则不改系统的watchdog
     *
     * @return true 在列表中，false 否则
     */
    private static boolean matchPhoneModel() {
        // Exact, case-sensitive match of the device model against each entry.
        return whiteList.contains(Build.MODEL);
    }

    /**
     * 停止系统的异常检测的watch dog.
     */
    public static void stopWatchDog() {
        // Leaves the runtime untouched when the feature is off or the model is listed.
        if (!OmegaConfig.SWITCH_TIMEOUT_EXCEPTION || matchPhoneModel()) {
            return;
        }
        try {
            if (OmegaConfig.TIMEOUT_EXCEPTION_SOLUTION == 1) {
                Class watchdogDaemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Field instanceField = watchdogDaemonClass.getDeclaredField("INSTANCE");
                instanceField.setAccessible(true);
                Object instance = instanceField.get(null);
                // isRunning, start and stop are declared on the daemon's superclass, and
                // getDeclaredMethod does not see inherited methods, hence getSuperclass().
                Method isRunningMethod = instance.getClass().getSuperclass().getDeclaredMethod("isRunning");
                isRunningMethod.setAccessible(true);
                boolean isRunning = (boolean) isRunningMethod.invoke(instance);
                // isRunning的时候才需要做stop
                if (isRunning) {
                    // Stopping only a running daemon avoids calling stop on an already stopped
                    // one.
                    Method stopMethod = instance.getClass().getSuperclass().getDeclaredMethod("stop");
                    stopMethod.setAccessible(true);
                    stopMethod.invoke(instance);
                    OLog.i("TimeoutException Stop WatchDog");
                }
            } else {
                // Instead of stopping the thread, this branch widens the finalize timeout to the
                // background value.
                Class c = Class.forName("java.lang.Daemons");
                // 反射拿到 static final long MAX_FINALIZE_NANOS
                Field maxField = c.getDeclaredField("MAX_FINALIZE_NANOS");
                // 使其可以被访问
                maxField.setAccessible(true);
                // The old value is read only for the log line.
                long last = (long) maxField.get(null);

                // 设置为后台的超时时间
                maxField.set(null, NANOS_PER_SECOND * OmegaConfig.TIMEOUT_EXCEPTION_BACKGROUND);

                // Re-reading shows the value actually stored; the log divides by NANOS_PER_SECOND,
                // so it shows whole seconds, truncated.
                long now = (long) maxField.get(null);
                OLog.i("TimeoutException stopWatchDog: Last:" + last / NANOS_PER_SECOND + "s Now:"
                        + now / NANOS_PER_SECOND + "s");
            }
        } catch (Exception e) {
            // Missing classes, fields or methods on this runtime, or denied access, all end here,
            // so callers carry on.
            OLog.e("FinalizerWatchdogDaemonClazz stop fail " + e.getCause());
            Tracker.trackGood("FinalizerWatchdogDaemonClazz stop fail", e);
        }
    }

    /**
     * 启动系统的异常检测的watch dog.
     */
    public static void startWatchDog() {
        if (!OmegaConfig.SWITCH_TIMEOUT_EXCEPTION || matchPhoneModel()) {
            return;
        }
        try {
            if (OmegaConfig.TIMEOUT_EXCEPTION_SOLUTION == 1) {
                Class watchdogDaemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Field instanceField = watchdogDaemonClass.getDeclaredField("INSTANCE");
                instanceField.setAccessible(true);
                Object instance = instanceField.get(null);
                Method isRunningMethod = instance.getClass().getSuperclass().getDeclaredMethod("isRunning");
                isRunningMethod.setAccessible(true);
                boolean isRunning = (boolean) isRunningMethod.invoke(instance);
                // 没有isRunning的时候才需要做start
                if (!isRunning) {
                    // Starting only when not running avoids starting the daemon twice.
                    Method startMethod = instance.getClass().getSuperclass().getDeclaredMethod("start");
                    startMethod.setAccessible(true);
                    startMethod.invoke(instance);
                }
            } else {
                // Mirrors stopWatchDog, writing the foreground timeout back.
                Class c = Class.forName("java.lang.Daemons");
                // 反射拿到 static final long MAX_FINALIZE_NANOS
                Field maxField = c.getDeclaredField("MAX_FINALIZE_NANOS");
                // 使其可以被访问
                maxField.setAccessible(true);
                long last = (long) maxField.get(null);

                // 设置为前台的超时时间
                maxField.set(null, NANOS_PER_SECOND * OmegaConfig.TIMEOUT_EXCEPTION_FOREGROUND);

                long now = (long) maxField.get(null);
                OLog.i("TimeoutException startWatchDog: Last:" + last / NANOS_PER_SECOND + "s Now:"
                        + now / NANOS_PER_SECOND + "s");
            }
        } catch (Exception e) {
            OLog.e("FinalizerWatchdogDaemonClazz start fail " + e.getCause());
            Tracker.trackGood("FinalizerWatchdogDaemonClazz start fail", e);
        }
    }
}
