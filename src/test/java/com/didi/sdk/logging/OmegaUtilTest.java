/*
 * Calls each OmegaUtil reporting method once and reads back the resulting log lines under the
 * OmegaSDK tag. Because events are logged as a map's toString, the helper strips the prefix and
 * braces and compares the pairs as sets.
 */
package com.didi.sdk.logging;

import static org.junit.Assert.assertEquals;

import com.didi.sdk.logging.file.catchlog.BamaiHttp.BamaiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Each upload stage sends one metric event with its attributes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OmegaUtilTest {

    @Test
    public void eachCallSendsOneEventWithItsAttributes() {
        // The response carries RESPONSE_ERROR_CODE, expected as statusCode=-1 in every event that
        // takes a response.
        BamaiResponse response = new BamaiResponse(BamaiResponse.RESPONSE_ERROR_CODE, "slice failed");
        // A boolean becomes result=1 for true and result=0 for false.
        OmegaUtil.queryCatchTaskOmega(true, "WIFI", response);
        OmegaUtil.uploadSliceOmega(false, "4G", 2, 7, 1024L, "task-1", response);
        OmegaUtil.uploadFileTreeOmega(true, "WIFI", "task-1", response);
        OmegaUtil.uploadTotalOmega(false, "4G", "task-1", "timeout");

        // ShadowLog keeps every line logged under the tag, so four calls must give exactly four
        // lines.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("OmegaSDK");
        assertEquals(4, events.size());
        assertEvent(events.get(0), "tone_p_x_catchdata_query_result",
                "result=1", "networkType=WIFI", "statusCode=-1", "errorMsg=slice failed");
        assertEvent(events.get(1), "tone_p_x_catchdata_upload_slice_result", "result=0", "networkType=4G",
                "catchType=2", "statusCode=-1", "sliceid=7", "errorMsg=slice failed", "taskid=task-1", "sliceLength=1024");
        assertEvent(events.get(2), "tone_p_x_upload_filetree_result",
                "result=1", "networkType=WIFI", "statusCode=-1", "errorMsg=slice failed", "taskid=task-1");
        assertEvent(events.get(3), "tone_p_x_catchdata_upload_total_result",
                "result=0", "networkType=4G", "taskid=task-1", "errorMsg=timeout");
    }

    private static void assertEvent(ShadowLog.LogItem event, String id, String... attrs) {
        String prefix = "trackEvent " + id + " {";
        assertEquals(prefix, event.msg.substring(0, prefix.length()));
        // Removes the prefix and the final brace, leaving the pairs that HashMap.toString joins
        // with ", ".
        String pairs = event.msg.substring(prefix.length(), event.msg.length() - 1);
        // Comparing as sets ignores HashMap's iteration order.
        assertEquals(new HashSet<>(Arrays.asList(attrs)), new HashSet<>(Arrays.asList(pairs.split(", "))));
    }
}
