package com.didi.sdk.logging.file.catchlog.BamaiHttp;

/**
 * Decides, after each attempt of BamaiHttpClient, whether the request is sent again.
 */
public abstract class HttpRequestRetryHandler {

    /**
     * @param response       the response of the attempt just made
     * @param executionCount how many repeats were already made
     * @return true to send the request again
     */
    public abstract boolean retryRequest(BamaiResponse response, int executionCount);
}
