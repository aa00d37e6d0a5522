package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.mime.f;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for TTNet's Retrofit: an HTTP response. A 2xx answer carries the converted body
 * ({@link #f()}); any other status carries the raw answer in {@link #errorBody()} and a null body.
 */
public final class y<T> {
    private final int code;
    private final String message;
    private final List<b_2> headers;
    private final T body;
    private final f errorBody;

    public y(int code, String message, List<b_2> headers, T body, f errorBody) {
        this.code = code;
        this.message = message;
        this.headers = headers == null ? Collections.emptyList() : headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public List<b_2> headers() {
        return headers;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The body, or null when the status is not 2xx. */
    public T f() {
        return body;
    }

    public f errorBody() {
        return errorBody;
    }
}
