/*
 * Carries the outcome of one BamaiHttpClient request: a status code plus either a message (a 200
 * body or an error text) or an exception, with the other left null. Only 0 counts as success. -3
 * also covers a body without a usable "ret" and an unsupported method, and -4 marks client-side
 * failures such as a non-200 status or a thrown exception.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

public class BamaiResponse {
    public static final int RESPONSE_SUCCESS_CODE = 0;
    public static final int RESPONSE_ERROR_CODE = -1;
    public static final int RESPONSE_SLICE_REPEAT_CODE = -2;
    public static final int RESPONSE_OTHER_ERROR_CODE = -3;
    public static final int EXCEPTION_CODE = -4;
    private int statusCode;
    private String message;
    /**
     * Exception form: message stays null, which the retry handler relies on to tell thrown
     * failures from error texts.
     */
    public BamaiResponse(int statusCode, Exception exception) {
        this.statusCode = statusCode;
        this.exception = exception;
    }

    public BamaiResponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    private Exception exception = null;

    public Exception getException() {
        return exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Any other code, including positive values sent by the server, counts as failure.
     */
    public boolean isSuccess() {
        return statusCode == RESPONSE_SUCCESS_CODE;
    }

    @Override
    public String toString() {
        // Parts are appended without separators, e.g. code -4, no message and an exception saying
        // "timeout" gives "BamaiResponse {statusCode=-4message is nulltimeout".
        StringBuilder respMsgBuilder = new StringBuilder();
        respMsgBuilder.append("BamaiResponse {");
        respMsgBuilder.append("statusCode=" + statusCode);
        if (this.message == null) {
            respMsgBuilder.append("message is null");
        } else {
            respMsgBuilder.append(this.message);
        }
        if (this.exception == null) {
            respMsgBuilder.append("exception is null");
        } else {
            respMsgBuilder.append(this.exception.getMessage());
        }
        return respMsgBuilder.toString();
    }
}
