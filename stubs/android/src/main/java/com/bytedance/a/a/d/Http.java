package com.bytedance.a.a.d;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.t;
import com.bytedance.retrofit2.y;

import java.io.IOException;
import java.util.Collections;

/** Stand-in for the SDK monitor's transport: TTNet's HTTP client (so ttnet.redirect applies). */
final class Http {
    private Http() {
    }

    static byte[] get(String url) throws IOException {
        return execute("GET", url, null);
    }

    static byte[] post(String url, byte[] json) throws IOException {
        return execute("POST", url, new TypedByteArray("application/json; charset=utf-8", json));
    }

    /** The body of a 2xx answer; any other status throws. */
    private static byte[] execute(String method, String url, TypedByteArray body) throws IOException {
        com.bytedance.retrofit2.a.c request = new com.bytedance.retrofit2.a.c.a_2().url(url).method(method, body)
                .a(Collections.emptyList()).c();
        y<f> response = new com.bytedance.ttnet.c.c(false).execute(request);
        byte[] bytes = response.f() == null ? new byte[0] : t.readAll(response.f().in(), 0);
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        return bytes;
    }
}
