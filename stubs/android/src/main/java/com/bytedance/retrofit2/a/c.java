package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.mime.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for TTNet's Retrofit: an HTTP request as the interceptors and the client see it. */
public final class c {
    private final String method;
    private final String url;
    private final List<b_2> headers;
    private final g body;
    private final boolean addCommonParam;
    private final boolean streaming;
    private final int maxLength;

    private c(a_2 builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.addCommonParam = builder.addCommonParam;
        this.streaming = builder.streaming;
        this.maxLength = builder.maxLength;
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    /** The headers, in order; a name may appear more than once. */
    public List<b_2> c() {
        return headers;
    }

    /** The first value of the header, ignoring case, or null. */
    public String header(String name) {
        for (b_2 header : headers) {
            if (header.name().equalsIgnoreCase(name)) {
                return header.value();
            }
        }
        return null;
    }

    public g body() {
        return body;
    }

    public boolean addCommonParam() {
        return addCommonParam;
    }

    public boolean streaming() {
        return streaming;
    }

    public int maxLength() {
        return maxLength;
    }

    /** A builder holding this request's values. */
    public a_2 l() {
        return new a_2(this);
    }

    /** Builds a request. */
    public static final class a_2 {
        private String method = "GET";
        private String url;
        private List<b_2> headers = new ArrayList<>();
        private g body;
        private boolean addCommonParam;
        private boolean streaming;
        private int maxLength;

        public a_2() {
        }

        a_2(c request) {
            method = request.method;
            url = request.url;
            headers = new ArrayList<>(request.headers);
            body = request.body;
            addCommonParam = request.addCommonParam;
            streaming = request.streaming;
            maxLength = request.maxLength;
        }

        public a_2 method(String method, g body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public a_2 url(String url) {
            this.url = url;
            return this;
        }

        /** Replaces the headers. */
        public a_2 a(List<b_2> headers) {
            this.headers = new ArrayList<>(headers);
            return this;
        }

        public a_2 addCommonParam(boolean addCommonParam) {
            this.addCommonParam = addCommonParam;
            return this;
        }

        public a_2 streaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public a_2 maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public c c() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new c(this);
        }
    }
}
