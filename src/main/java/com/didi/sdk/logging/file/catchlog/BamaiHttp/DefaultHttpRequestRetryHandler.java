/*
 * Decides whether BamaiHttpClient should repeat a request. When it should, it first sleeps for an
 * exponential backoff with random jitter, so the caller's next attempt follows at once. Retries
 * happen only while the count is below the limit (3 by default), and only for a server "ret" of
 * RESPONSE_ERROR_CODE or a client failure carrying an IOException. The sleep runs on the calling
 * thread, so request() blocks for the whole wait.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

import com.didi.sdk.logging.file.BamaiLog;

import java.io.IOException;

public class DefaultHttpRequestRetryHandler extends HttpRequestRetryHandler {
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int MAX_BACKOFF = 60000;
    private static final long DEFAULT_DELAY = 2000;
    private final int retryCount;

    public DefaultHttpRequestRetryHandler(int retryCount) {
        this.retryCount = retryCount;
    }

    public DefaultHttpRequestRetryHandler() {
        this(DEFAULT_RETRY_COUNT);
    }

    @Override
    public boolean retryRequest(BamaiResponse response, int executionCount) {
        // BamaiHttpClient always passes a non-null response, so this guards only other callers.
        if (response == null) {
            throw new IllegalArgumentException("response must not be null");
        }
        boolean retry = false;

        if (executionCount < retryCount) {
            if (response.getStatusCode() == BamaiResponse.EXCEPTION_CODE) {
                Exception exception = response.getException();
                // Non-200 replies carry a message, not an exception, so they end up here without a
                // retry; exceptions other than IOException, such as a JSON parse error, also leave
                // retry false.
                if (exception == null) {
                    retry = false;
                } else if (exception instanceof IOException) {
                    long backoff = countBackoff(executionCount);
                    retry = backOff(backoff);
                }
            }

            // Checked independently of the block above; a response matches at most one of the two
            // codes.
            if (response.getStatusCode() == BamaiResponse.RESPONSE_ERROR_CODE) {
                long backoff = countBackoff(executionCount);
                retry = backOff(backoff);
            }
        }
        return retry;
    }

    /**
     * Delay is 2^executionCount seconds capped at 60000 ms plus 0–999 ms jitter, e.g. count 0
     * gives 1000–1999 ms, count 2 gives 4000–4999 ms, and from count 6 (64000 ms) the cap applies.
     */
    private long countBackoff(int executionCount) {
        int backoff =  (int) (Math.random() * 1000);
        backoff += Math.min(
                (long) Math.pow(2, executionCount) * 1000, MAX_BACKOFF);
        BamaiLog.d("backoff retry after " + backoff);
        return backoff;
    }

    /**
     * Returns false when the wait is interrupted, keeping the interrupt so the upload stops.
     */
    private boolean backOff(long backoff) {
        try {
            Thread.sleep(backoff);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
