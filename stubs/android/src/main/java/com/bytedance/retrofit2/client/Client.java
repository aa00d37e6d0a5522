package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.y;

import java.io.IOException;

/** Stand-in for TTNet's Retrofit: the HTTP client at the end of the interceptor chain. */
public interface Client {
    /** Sends the request; the answer's body (any status) is the raw body, or null when there is none. */
    y<f> execute(c request) throws IOException;

    /** Makes the client for a Retrofit. */
    interface Provider {
        Client get();
    }
}
