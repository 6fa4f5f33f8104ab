/*
 * Runs BamaiHttpClient against two local servers. LogServer takes a real multipart upload and
 * answers a GET with its count. A scripted HttpServer replies from a queue to drive the failure
 * statuses and the retries. The shared counter records every exchange the scripted server handles,
 * so tests can assert how many attempts the client really made.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.sdk.logging.file.httpmime.MultipartForm;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import logserver.LogServer;

/** Requests to the log server, their statuses and their retries. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BamaiHttpClientTest {
    private HttpServer scripted;
    /**
     * Dropped connections are counted too, since the count is taken before the reply.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void stop() {
        if (scripted != null) {
            scripted.stop(0);
        }
    }

    @Test
    public void postedFormReachesTheLogServerAndGetCountsIt() throws Exception {
        LogServer server = new LogServer(0);
        try {
            File log = File.createTempFile("main", ".txt");
            // "line one\n" is 9 UTF-8 bytes, the size the server reports for the file part.
            Files.write(log.toPath(), "line one\n".getBytes(StandardCharsets.UTF_8));
            MultipartForm form = new MultipartForm().addTextBody("taskId", "task-1").addFileBody("file", log);
            Request post = new Request.Builder().url(server.url())
                    .header("Content-Type", form.getContentType()).post(form).build();

            assertTrue(new BamaiHttpClient(post).request().isSuccess());
            assertEquals("task-1", server.uploads().get(0).get("taskId"));
            assertEquals(log.getName() + ":9 bytes", server.uploads().get(0).get("file"));

            BamaiResponse get = new BamaiHttpClient(new Request.Builder().url(server.url()).build()).request();
            assertEquals(BamaiResponse.RESPONSE_SUCCESS_CODE, get.getStatusCode());
            // The GET answer is JSON whose uploads count is 1, so the earlier POST was recorded.
            assertEquals(1, new JSONObject(get.getMessage()).getInt("uploads"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failuresMapToTheStatusesTheClientNames() throws Exception {
        // Replies are used one per request, in order: the three GETs take the first three and the
        // POST takes the fourth.
        String url = serve("500 oops", "200 not json", "200 {\"other\":1}", "500 oops");
        BamaiResponse notOk = new BamaiHttpClient(new Request.Builder().url(url).build()).request();
        // A non-200 status gives EXCEPTION_CODE with a message and no exception attached.
        assertEquals(BamaiResponse.EXCEPTION_CODE, notOk.getStatusCode());
        assertEquals("responseCode is not 200", notOk.getMessage());
        assertNull(notOk.getException());
        BamaiResponse notJson = new BamaiHttpClient(new Request.Builder().url(url).build()).request();
        // A 200 body that is not JSON also gives EXCEPTION_CODE, but this time carries the parsing
        // exception.
        assertEquals(BamaiResponse.EXCEPTION_CODE, notJson.getStatusCode());
        assertTrue(notJson.getException() != null);
        // Valid JSON without a "ret" field maps to RESPONSE_OTHER_ERROR_CODE.
        assertEquals(BamaiResponse.RESPONSE_OTHER_ERROR_CODE,
                new BamaiHttpClient(new Request.Builder().url(url).build()).request().getStatusCode());
        // A POST with a non-200 reply gets the same result as the GET did.
        BamaiResponse postNotOk = new BamaiHttpClient(post(url)).request();
        assertEquals(BamaiResponse.EXCEPTION_CODE, postNotOk.getStatusCode());
        assertNull(postNotOk.getException());

        Request.Builder put = new Request.Builder().url(url);
        // Setting the method field directly gives a method the client rejects with
        // IllegalAccessException before connecting, so the request count stays at 4.
        put.method = "PUT";
        BamaiResponse unsupported = new BamaiHttpClient(put.build()).request();
        assertEquals(BamaiResponse.RESPONSE_OTHER_ERROR_CODE, unsupported.getStatusCode());
        assertTrue(unsupported.getException() instanceof IllegalAccessException);
        assertEquals(4, requests.get());
    }

    @Test
    public void retryHandlerRepeatsErrorsUpToItsCountUntilSuccess() throws Exception {
        String url = serve("200 {\"ret\":-1}", "drop", "200 {\"ret\":0}", "200 {\"ret\":-1}", "200 {\"ret\":-1}", "500 oops");
        // With two repeats allowed: ret -1 is an error, so it repeats; the dropped connection
        // fails, so it repeats again; ret 0 succeeds on the third attempt.
        BamaiHttpClient client = new BamaiHttpClient(post(url)).setRetryHandler(new DefaultHttpRequestRetryHandler(2));
        assertTrue(client.request().isSuccess());
        assertEquals(3, requests.get());

        // With one repeat allowed: ret -1 twice ends at 5 requests with the error status. The next
        // call gets the 500, is not repeated, and the count ends at 6.
        BamaiHttpClient once = new BamaiHttpClient(post(url)).setRetryHandler(new DefaultHttpRequestRetryHandler(1));
        assertEquals(BamaiResponse.RESPONSE_ERROR_CODE, once.request().getStatusCode());
        assertEquals(5, requests.get());
        assertEquals(BamaiResponse.EXCEPTION_CODE, once.request().getStatusCode());
        assertEquals(6, requests.get());
    }

    /**
     * A POST whose form has one text field; its Content-Type must name that form's boundary.
     */
    private static Request post(String url) {
        MultipartForm form = new MultipartForm().addTextBody("taskId", "task-1");
        return new Request.Builder().url(url).header("Content-Type", form.getContentType()).post(form).build();
    }

    /** A server that answers each request with the next reply: "status body", or "drop" to close unanswered. */
    private String serve(String... replies) throws Exception {
        Deque<String> next = new ArrayDeque<>(Arrays.asList(replies));
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The whole body is read before replying so the client's upload completes.
            exchange.getRequestBody().readAllBytes();
            String reply = next.poll();
            if ("drop".equals(reply)) {
                // Closing without sending headers makes the client see a failed connection.
                exchange.close();
                return;
            }
            // The reply is split at fixed offsets: "500 oops" gives status 500 and body "oops".
            byte[] body = reply.substring(4).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        scripted.start();
        return "http://127.0.0.1:" + scripted.getAddress().getPort() + "/";
    }
}
