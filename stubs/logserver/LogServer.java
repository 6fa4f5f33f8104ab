/*
 * Stand-in for the log server that BamaiHttpClient uploads to; the real one is no part of this
 * project. It reads the multipart/form-data body of each POST, keeps the parts it read and answers
 * {"ret":0}, or {"ret":-1} for a body it could not read; a GET is answered with {"ret":0} and how
 * many uploads it holds. Run it alone with: java stubs/logserver/LogServer.java [port]
 */
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogServer {
    private final HttpServer server;
    /** One map a readable upload: part name to its text, or to the file's name and bytes read. */
    private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Map<String, String>> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> parts = readForm(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            if (parts != null) {
                uploads.add(parts);
            }
            reply = "{\"ret\":" + (parts == null ? -1 : 0) + "}";
        } else {
            reply = "{\"ret\":0,\"uploads\":" + uploads.size() + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body, or null when it cannot be read. */
    static Map<String, String> readForm(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0 || !contentType.startsWith("multipart/form-data")) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so file bytes survive and lengths are byte counts.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(at + "boundary=".length()).trim();
        if (!text.startsWith(delimiter) || !text.contains("\r\n" + delimiter + "--")) {
            return null;
        }
        Map<String, String> parts = new LinkedHashMap<>();
        int start = delimiter.length();
        while (text.startsWith("\r\n", start)) {
            int end = text.indexOf("\r\n" + delimiter, start);
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                return null;
            }
            String headers = text.substring(start + 2, headersEnd);
            String content = text.substring(headersEnd + 4, end);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (name == null) {
                return null;
            }
            parts.put(name, fileName == null
                    ? new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    : fileName + ":" + content.length() + " bytes");
            start = end + 2 + delimiter.length();
        }
        return text.startsWith("--", start) ? parts : null;
    }

    private static String param(String headers, String key) {
        String marker = "; " + key + "=\"";
        int at = headers.indexOf(marker);
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    public static void main(String[] args) throws IOException {
        LogServer server = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("log server stand-in at " + server.url());
    }
}
