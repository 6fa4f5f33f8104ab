/*
 * Collects text fields and files under names, then in writeTo streams them as a
 * multipart/form-data body. Text parts come first, then file parts, each opened by the boundary
 * and its own headers, and the body ends with a closing delimiter. The boundary is fixed for the
 * object's life, so getContentType and writeTo always agree. Files are only referenced, and are
 * read again on every writeTo call.
 */
package com.didi.sdk.logging.file.httpmime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files. Send getContentType() as the request's
 * Content-Type header, since it names the boundary that writeTo() puts between the parts.
 */
public class MultipartForm {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    /**
     * A UUID with its hyphens removed leaves 32 hex characters, a string unlikely to occur inside
     * the file bytes, where it would cut a part short.
     */
    private final String boundary = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> textFields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public MultipartForm addTextBody(String name, String value) {
        // A repeated name replaces the value but keeps the name's first position, so each name is
        // sent once.
        textFields.put(name, value);
        return this;
    }

    public MultipartForm addFileBody(String name, File file) {
        files.put(name, file);
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Writes the text fields, then the files, each as one part, and the closing boundary.
     */
    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, String> field : textFields.entrySet()) {
            writePartHeader(out, "form-data; name=\"" + field.getKey() + "\"", "text/plain; charset=UTF-8");
            out.write(field.getValue().getBytes(UTF_8));
            out.write(CRLF.getBytes(UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            writePartHeader(out, "form-data; name=\"" + file.getKey() + "\"; filename=\""
                    + file.getValue().getName() + "\"", "application/octet-stream");
            // The stream is opened per part and closed in finally, so a failed read or write still
            // releases the file. A file that cannot be opened throws FileNotFoundException after
            // the earlier parts are already written.
            InputStream in = new FileInputStream(file.getValue());
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.write(CRLF.getBytes(UTF_8));
        }
        // The trailing "--" marks the end of the body; no part may follow it.
        out.write(("--" + boundary + "--" + CRLF).getBytes(UTF_8));
    }

    private void writePartHeader(OutputStream out, String disposition, String contentType) throws IOException {
        out.write(("--" + boundary + CRLF
                + "Content-Disposition: " + disposition + CRLF
                + "Content-Type: " + contentType + CRLF + CRLF).getBytes(UTF_8));
    }

    @Override
    public String toString() {
        return "MultipartForm{" + "textFields=" + textFields + ", files=" + files + '}';
    }
}
