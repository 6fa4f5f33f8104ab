/*
 * Reports the outcome of each stage of a log-collection upload as analytics events: querying for a
 * task, uploading the file tree, uploading each slice, and finishing the whole run. Every method
 * builds a fresh attribute map and stores the success flag as 1 or 0 under result. It then adds
 * the network type and the fields for that stage and sends the map with OmegaSDK.trackEvent under
 * one of the four event-name constants. The class holds no state, so the methods need no
 * particular call order.
 */
package com.didi.sdk.logging;

import com.didi.sdk.logging.file.catchlog.BamaiHttp.BamaiResponse;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil {
    /**
     * 数据化指标参数
     */
    //查询是否有需要的日志文件指标参数
    private static final String CATCHTASK_QUERY_RESULT         = "tone_p_x_catchdata_query_result";
    //上传文件目录指标参数
    private static final String CATCHTASK_FILETREE_RESULT      = "tone_p_x_upload_filetree_result";
    //按照每一个sliceid上传日志的返回结果设置的指标
    private static final String CATCHTASK_UPLOAD_SLICE_RESULT  = "tone_p_x_catchdata_upload_slice_result";
    //整个流程完成之后,记录指标参数
    private static final String CATCHTASK_UPLOAD_TOTAL_RESULT  = "tone_p_x_catchdata_upload_total_result";
    //上传结果
    private static final String PARAM_RESULT                   = "result";
    //网络类型
    private static final String PARAM_NETWORKTYPE              = "networkType";
    //状态码
    private static final String PARAM_STATUSCODE               = "statusCode";
    //错误消息
    private static final String PARAM_ERROR_MSG                = "errorMsg";
    //日志的catchtype类型
    private static final String PARAM_CATCHTYPE                = "catchType";
    //sliceid
    private static final String PARAM_SLICE_ID                 = "sliceid";
    //taskId
    private static final String PARAM_TASK_ID                  = "taskid";

    /**
     * 查询类服务指标上报
     *
     * @param isSuccess    查询日志文件是否成功
     * @param networkType  上报时的网络类型
     * @param bamaiResponse response
     */
    public static void queryCatchTaskOmega(boolean isSuccess, String networkType, BamaiResponse bamaiResponse) {
        // A new map per call keeps events independent, and the keys are the PARAM_ constants, so
        // the attribute names the analytics side sees change if those strings change.
        Map<String, Object> attrs = new HashMap<>();
        // Success is sent as the integer 1 or 0 rather than a boolean, e.g. isSuccess false yields
        // result=0.
        attrs.put(PARAM_RESULT, isSuccess ? 1 : 0);
        attrs.put(PARAM_NETWORKTYPE, networkType);
        // bamaiResponse is dereferenced with no null check, so callers must pass a response object
        // even when the request failed; null here throws NullPointerException before anything is
        // tracked.
        attrs.put(PARAM_STATUSCODE, bamaiResponse.getStatusCode());
        attrs.put(PARAM_ERROR_MSG, bamaiResponse.getMessage());
        OmegaSDK.trackEvent(CATCHTASK_QUERY_RESULT, attrs);
    }

    /**
     * 上传类服务指标上报
     *
     * @param isSuccess    分片上传日志文件是否成功
     * @param networkType  上报时的网络类型
     * @param catchType    日志的catchtype类型
     * @param sliceid      分片id
     * @param bamaiResponse response
     */
    public static void uploadSliceOmega(boolean isSuccess, String networkType, int catchType, int sliceid,
                                        long length, String taskId, BamaiResponse bamaiResponse) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(PARAM_RESULT, isSuccess ? 1 : 0);
        attrs.put(PARAM_NETWORKTYPE, networkType);
        // catchType and sliceid are boxed as Integer, so they reach the tracker as numbers, not
        // strings.
        attrs.put(PARAM_CATCHTYPE, catchType);
        attrs.put(PARAM_STATUSCODE, bamaiResponse.getStatusCode());
        attrs.put(PARAM_SLICE_ID, sliceid);
        attrs.put(PARAM_ERROR_MSG, bamaiResponse.getMessage());
        attrs.put(PARAM_TASK_ID, taskId);
        // This key is a literal rather than one of the constants, and it records the length passed
        // in for this slice.
        attrs.put("sliceLength", length);
        OmegaSDK.trackEvent(CATCHTASK_UPLOAD_SLICE_RESULT, attrs);
    }

    /**
     * 上传文件目录指标参数
     *
     * @param isSuccess    是否上传成功
     * @param networkType  上报时的网络类型
     * @param bamaiResponse response
     */
    public static void uploadFileTreeOmega(boolean isSuccess, String networkType, String taskid,
                                           BamaiResponse bamaiResponse) {
        // The file-tree report carries the task id but no catch type or slice id, unlike the
        // per-slice report.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(PARAM_RESULT, isSuccess ? 1 : 0);
        attrs.put(PARAM_NETWORKTYPE, networkType);
        attrs.put(PARAM_STATUSCODE, bamaiResponse.getStatusCode());
        attrs.put(PARAM_ERROR_MSG, bamaiResponse.getMessage());
        attrs.put(PARAM_TASK_ID, taskid);
        OmegaSDK.trackEvent(CATCHTASK_FILETREE_RESULT, attrs);
    }

    /**
     * 整个流程完成时的指标参数
     *
     * @param isSuccess    是否成功
     * @param networkType  上报时的网络类型
     * @param errorMsg     错误消息
     */
    public static void uploadTotalOmega(boolean isSuccess, String networkType, String taskId,
                                        String errorMsg) {
        // The final report takes the error message directly instead of reading it from a response,
        // so it carries no statusCode attribute.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(PARAM_RESULT, isSuccess ? 1 : 0);
        attrs.put(PARAM_NETWORKTYPE, networkType);
        attrs.put(PARAM_TASK_ID, taskId);
        attrs.put(PARAM_ERROR_MSG, errorMsg);
        OmegaSDK.trackEvent(CATCHTASK_UPLOAD_TOTAL_RESULT, attrs);
    }
}
