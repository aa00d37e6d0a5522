/*
 * Sends the APM's HTTP requests through TTNet: doGet and doPost both go to execute, which turns
 * the header map into a list, executes the request, reads the whole body and throws IOException
 * unless the response is successful. ApmCore's post and fetchSettings catch that throw and move on
 * to their next URL.
 */
package com.bytedance.apm.impl;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.t;
import com.bytedance.retrofit2.y;
import com.bytedance.services.apm.api.IHttpService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The APM's default upload transport: TTNet's HTTP client. */
public class DefaultTTNetImpl implements IHttpService {
    @Override
    public byte[] doGet(String url, Map<String, String> headers) throws IOException {
        return execute("GET", url, null, headers);
    }

    @Override
    public byte[] doPost(String url, byte[] data, Map<String, String> headers) throws IOException {
        // A null header map or a missing Content-Type falls back to application/octet-stream as
        // the body's type.
        String type = headers == null ? null : headers.get("Content-Type");
        return execute("POST", url, new TypedByteArray(type == null ? "application/octet-stream" : type, data), headers);
    }

    /** The body of a 2xx answer; any other status throws. */
    private static byte[] execute(String method, String url, TypedByteArray body, Map<String, String> headers) throws IOException {
        // A null header map sends the request with an empty header list.
        List<b_2> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                list.add(new b_2(header.getKey(), header.getValue()));
            }
        }
        com.bytedance.retrofit2.a.c request = new com.bytedance.retrofit2.a.c.a_2().url(url).method(method, body).a(list).c();
        y<f> response = new com.bytedance.ttnet.c.c(false).execute(request);
        // A response with no body yields an empty array, and the body is read before the status is
        // checked.
        byte[] bytes = response.f() == null ? new byte[0] : t.readAll(response.f().in(), 0);
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        return bytes;
    }
}
