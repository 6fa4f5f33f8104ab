package com.didichuxing.omega.sdk.common;

/**
 * Switches of the metrics code, set by the host app.
 */
public class OmegaConfig {
    /**
     * Whether TimeoutExceptionSolve may touch the runtime's finalizer watchdog at all.
     */
    public static boolean SWITCH_TIMEOUT_EXCEPTION = false;
    /**
     * 1 stops and starts the watchdog thread; any other value swaps its timeout.
     */
    public static int TIMEOUT_EXCEPTION_SOLUTION = 0;
    /**
     * Finalizer timeout in seconds while the app is in the background.
     */
    public static long TIMEOUT_EXCEPTION_BACKGROUND = 30;
    /**
     * Finalizer timeout in seconds while the app is in the foreground.
     */
    public static long TIMEOUT_EXCEPTION_FOREGROUND = 10;
}
