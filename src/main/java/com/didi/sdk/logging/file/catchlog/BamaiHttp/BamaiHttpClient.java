/*
 * Sends one HTTP GET or POST described by a Request and turns the outcome into a BamaiResponse,
 * optionally repeating it under a retry handler. request() picks get() or post() by the request's
 * method, then keeps calling that same method while the handler, given the latest response and the
 * number of retries so far, says to try again. Each attempt opens a fresh HttpURLConnection, reads
 * a 200 body as JSON and takes the status from its "ret" field. Non-200 codes and any caught
 * Exception become EXCEPTION_CODE responses instead of propagating.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

import com.didi.sdk.logging.file.BamaiLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class BamaiHttpClient {
    private Request request;

    /**
     * When null, request() makes exactly one attempt and never retries.
     */
    private HttpRequestRetryHandler mRetryHandler;

    public BamaiHttpClient(Request request) {
        this.request = request;
    }

    /**
     * Returns this so it can be chained after the constructor; it must be set before request() to
     * have any effect.
     */
    public BamaiHttpClient setRetryHandler(HttpRequestRetryHandler retryHandler) {
        this.mRetryHandler = retryHandler;
        return this;
    }

    /**
     * The handler sees retry counts 0, 1, 2 and so on; with DefaultHttpRequestRetryHandler(3) and
     * a request that keeps failing with an IOException, counts 0 to 2 approve a retry and count 3
     * refuses, so the request runs 4 times in total.
     */
    public BamaiResponse request() {
        BamaiResponse response;
        int currentRetry = 0;

        if (Request.HTTP_GET.equals(request.method)) {
            response = get();
            if (mRetryHandler != null) {
                while (mRetryHandler.retryRequest(response, currentRetry)) {
                    response = get();
                    currentRetry++;
                }
            }

        } else if (Request.HTTP_POST.equals(request.method)) {
            response = post();
            if (mRetryHandler != null) {
                while (mRetryHandler.retryRequest(response, currentRetry)) {
                    response = post();
                    currentRetry++;
                }
            }
        } else {
            // No network call is made and the retry handler is not consulted for this case.
            response = new BamaiResponse(BamaiResponse.RESPONSE_OTHER_ERROR_CODE, new IllegalAccessException("unsupport http method"));
        }

        return response;
    }

    /**
     * Key read from the JSON response body to get the application-level status code.
     */
    public static final String RESPONSE_RET = "ret";

    /**
     * Sends only the URL with the timeouts; unlike post(), no headers or body are applied.
     */
    private BamaiResponse get() {
        HttpURLConnection conn = null;
        BamaiResponse response = null;
        int responseCode;
        try {
            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(Request.DEFAULT_SOCKET_TIMEOUT);
            conn.setConnectTimeout(Request.DEFAULT_SOCKET_TIMEOUT);
            // This call performs the connection and sends the request; a network failure throws an
            // IOException here, which the catch block wraps so the retry handler can treat it as
            // retryable.
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops line terminators, so the lines are joined with no separator,
                // which still parses as JSON.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                JSONObject responseJson = new JSONObject(result.toString());
                // A missing or non-integer "ret" yields -3, which is neither success nor retried
                // by the default handler; a body that is not a JSON object throws JSONException,
                // caught below as a non-IOException and so not retried either.
                int statusCode = responseJson.optInt(RESPONSE_RET, BamaiResponse.RESPONSE_OTHER_ERROR_CODE);
                response = new BamaiResponse(statusCode, result.toString());
                BamaiLog.d("http get success");
            } else {
                // Stored as a message with no exception, so DefaultHttpRequestRetryHandler does
                // not retry an HTTP error status.
                response = new BamaiResponse(BamaiResponse.EXCEPTION_CODE, "responseCode is not 200");
                BamaiLog.e("http get fail, statusCode = " + responseCode);
            }
        } catch (Exception e) {
            response = new BamaiResponse(BamaiResponse.EXCEPTION_CODE, e);
            BamaiLog.e("http get catch exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs after every attempt, including failed ones, so each retry starts from a new
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    private BamaiResponse post() {
        HttpURLConnection conn = null;
        BamaiResponse response = null;
        int responseCode;
        StringBuilder result = null;
        try {
            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();

            // Streams the body in chunks of the default length, so its size need not be known
            // before writing; this must be set before connecting.
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setConnectTimeout(Request.DEFAULT_SOCKET_TIMEOUT);
            conn.setReadTimeout(Request.DEFAULT_SOCKET_TIMEOUT);

            conn.setUseCaches(false);
            // Headers must be applied before connect() below, since HttpURLConnection rejects
            // request properties once connected.
            if (this.request.headers != null) {
                for (Map.Entry<String, String> entry : request.headers.getRequestParams().entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.connect();

            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            // Request.Builder.post rejects a null body and is the only place that sets POST, so a
            // request built through the Builder always writes a body here.
            if (request.body != null) {
                BamaiLog.d("requestBody = " + request.body.toString());
                request.body.writeTo(out);
                BamaiLog.d("requestBody write finish");
                out.flush();
                out.close();
            }
            // Reading the response code only after the body is flushed and closed completes the
            // request before the reply is read.
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                JSONObject responseJson = new JSONObject(result.toString());
                int statusCode = responseJson.optInt(RESPONSE_RET, BamaiResponse.RESPONSE_OTHER_ERROR_CODE);
                response = new BamaiResponse(statusCode, result.toString());
                BamaiLog.d("http post success," + "response = " + result.toString());
            } else {
                // Keeps the HTTP reason phrase as the message; there is no exception, so this is
                // not retried.
                response = new BamaiResponse(BamaiResponse.EXCEPTION_CODE, conn.getResponseMessage());
                BamaiLog.e("http post fail, statusCode = " + responseCode);
            }
        } catch (Exception e) {
            response = new BamaiResponse(BamaiResponse.EXCEPTION_CODE, e);
            BamaiLog.e("http post catch exception，message = " + e.getMessage() + " exception = " + e);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;

    }
}
