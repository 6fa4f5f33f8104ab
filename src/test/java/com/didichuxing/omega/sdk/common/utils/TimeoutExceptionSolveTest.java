/*
 * Checks that the finalizer watchdog calls in TimeoutExceptionSolve log and report a failure
 * instead of throwing when run under Robolectric, where java.lang.Daemons cannot be loaded. It
 * also checks that these calls log nothing when the switch is off or the model is listed. Both
 * tests set the static OmegaConfig fields and the white list themselves, so neither depends on
 * which test runs first.
 */
package com.didichuxing.omega.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Log;

import com.didichuxing.omega.sdk.common.OmegaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The finalizer watchdog switch on a runtime without java.lang.Daemons. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimeoutExceptionSolveTest {

    @Test
    public void failureIsLoggedAndReportedOnceNeverThrown() {
        OmegaConfig.SWITCH_TIMEOUT_EXCEPTION = true;
        TimeoutExceptionSolve.setWhiteList("Pixel; " + Build.MODEL); // " robolectric" is no exact match
        // Two solutions, each with one stop and one start, give four failures. Each failure writes
        // an error line and then a trackEvent line, hence eight entries.
        for (int solution : new int[]{1, 0}) {
            OmegaConfig.TIMEOUT_EXCEPTION_SOLUTION = solution;
            TimeoutExceptionSolve.stopWatchDog();
            TimeoutExceptionSolve.startWatchDog();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OmegaSDK");
        assertEquals(8, logs.size());
        for (int i = 0; i < logs.size(); i += 2) {
            assertEquals(Log.ERROR, logs.get(i).type);
            // Entries 0 and 4 come from stops and entries 2 and 6 from starts, so i % 4 picks the
            // expected message.
            assertTrue(logs.get(i).msg.startsWith(i % 4 == 0 ? "FinalizerWatchdogDaemonClazz stop fail" : "FinalizerWatchdogDaemonClazz start fail"));
            assertTrue(logs.get(i + 1).msg.startsWith("trackEvent omg_track_good "));
            assertTrue(logs.get(i + 1).msg.contains("ClassNotFoundException: java.lang.Daemons"));
        }
    }

    @Test
    public void switchOffOrListedModelLeavesTheWatchdogAlone() {
        OmegaConfig.SWITCH_TIMEOUT_EXCEPTION = false;
        TimeoutExceptionSolve.setWhiteList("");
        TimeoutExceptionSolve.stopWatchDog();
        TimeoutExceptionSolve.startWatchDog();
        OmegaConfig.SWITCH_TIMEOUT_EXCEPTION = true;
        // With no space after the semicolon, the model is listed exactly, and the test expects
        // neither call below to log anything.
        TimeoutExceptionSolve.setWhiteList("Pixel;" + Build.MODEL);
        TimeoutExceptionSolve.stopWatchDog();
        TimeoutExceptionSolve.startWatchDog();
        assertTrue(ShadowLog.getLogsForTag("OmegaSDK").isEmpty());
    }
}
