package com.bytedance.ttnet.c;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.mime.g;
import com.bytedance.retrofit2.y;
import com.bytedance.ttnet.TTNetInit;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for TTNet's HTTP client, over HttpURLConnection. When the system property
 * {@value #REDIRECT} holds a base URL (e.g. {@code http://127.0.0.1:18080}), every request goes
 * there instead, keeping its path and query. A Content-Type among the request's headers wins over
 * the body's media type; the body's bytes are sent as they are. A server certificate outside its
 * dates fails as Cronet reports it (net::ERR_CERT_DATE_INVALID, internal code -201). Each finished
 * request is reported to {@link TTNetInit#onRequestFinished}.
 */
public class c implements Client {
    public static final String REDIRECT = "ttnet.redirect";
    private static final int TIMEOUT_MS = 15_000;
    private final boolean recorded;

    public c() {
        this(true);
    }

    /** A client whose requests are not reported: the monitors' own uploads, which would report themselves forever. */
    public c(boolean recorded) {
        this.recorded = recorded;
    }

    @Override
    public y<f> execute(com.bytedance.retrofit2.a.c request) throws IOException {
        long start = System.currentTimeMillis();
        int status = -1;
        IOException failure = null;
        try {
            y<f> response = send(request);
            status = response.code();
            return response;
        } catch (IOException | RuntimeException e) {
            failure = cronetError(e);
            throw failure;
        } finally {
            if (recorded) {
                TTNetInit.onRequestFinished(new com.bytedance.ttnet.http.b_2(request.url(), request.method(), status, start,
                        System.currentTimeMillis() - start, failure));
            }
        }
    }

    private static IOException cronetError(Exception e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                return new IOException("Exception in CronetUrlRequest: net::ERR_CERT_DATE_INVALID, ErrorCode=11, InternalErrorCode=-201", e);
            }
        }
        return e instanceof IOException ? (IOException) e : new IOException(e);
    }

    /** The URL the request really goes to. */
    static String target(String url) throws IOException {
        String base = System.getProperty(REDIRECT);
        if (base == null || base.isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        String path = original.getPath().isEmpty() ? "/" : original.getPath();
        return base.replaceAll("/+$", "") + path + (original.getQuery() == null ? "" : "?" + original.getQuery());
    }

    private static y<f> send(com.bytedance.retrofit2.a.c request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target(request.url())).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.method());
        for (b_2 header : request.c()) {
            connection.addRequestProperty(header.name(), header.value());
        }
        g body = request.body();
        if (body != null) {
            if (request.header("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", body.mimeType());
            }
            connection.setDoOutput(true);
            if (body.length() >= 0) {
                connection.setFixedLengthStreamingMode(body.length());
            }
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
        }
        int code = connection.getResponseCode();
        List<b_2> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.add(new b_2(entry.getKey(), value));
                }
            }
        }
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        f responseBody = null;
        if (stream != null) {
            boolean gzip = "gzip".equalsIgnoreCase(connection.getContentEncoding());
            if (gzip) {
                stream = new GZIPInputStream(stream);
            }
            String mimeType = connection.getContentType();
            if (request.streaming() && code < 300) {
                responseBody = new StreamBody(mimeType, stream, connection);
            } else {
                responseBody = new TypedByteArray(mimeType, com.bytedance.retrofit2.t.readAll(stream, request.maxLength()));
            }
        }
        return new y<>(code, connection.getResponseMessage(), headers, responseBody, null);
    }

    /** A body read as it arrives; closing it ends the connection. */
    private static final class StreamBody implements f {
        private final String mimeType;
        private final InputStream stream;

        StreamBody(String mimeType, InputStream stream, HttpURLConnection connection) {
            this.mimeType = mimeType;
            this.stream = new FilterInputStream(stream) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        connection.disconnect();
                    }
                }
            };
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public InputStream in() {
            return stream;
        }
    }
}
