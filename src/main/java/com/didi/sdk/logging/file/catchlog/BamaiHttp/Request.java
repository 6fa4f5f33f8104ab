/*
 * Immutable description of an HTTP call (URL, method, headers, multipart body) that
 * BamaiHttpClient executes; the package-private constructor copies every field from a Builder. The
 * Builder defaults to GET with an empty header set. url() and build() both reject a null or empty
 * URL. post() is the only way to select POST and requires a body.
 */
package com.didi.sdk.logging.file.catchlog.BamaiHttp;

import android.text.TextUtils;

import com.didi.sdk.logging.file.httpmime.MultipartForm;

public final class Request {
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    /**
     * 30 seconds, used by BamaiHttpClient for both the connect and the read timeout.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
    final String url;
    final String method;
    /**
     * BamaiHttpClient applies these only on POST requests.
     */
    final Headers headers;
    final MultipartForm body;

    Request(Builder builder){
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public static class Builder {
        String url;
        String method;
        Headers headers;
        MultipartForm body;

        public Builder() {
            method = HTTP_GET;
            headers = new Headers();
        }


        public Builder url(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        /**
         * Switches the method back but keeps any body set earlier; BamaiHttpClient's GET path
         * ignores the body.
         */
        public Builder get() {
            method = HTTP_GET;
            return this;
        }

        public Builder post(MultipartForm body) {
            if (body == null) {
                throw new IllegalArgumentException(" must have a request body.");
            }
            this.method = HTTP_POST;
            this.body = body;
            return this;
        }

        /**
         * Checked again here because url() may never have been called.
         */
        public Request build() {
            if (TextUtils.isEmpty(this.url)) {
                throw new NullPointerException("url == null");
            }

            return new Request(this);
        }


    }
}
