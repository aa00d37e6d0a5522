package com.bytedance.retrofit2.b;

import com.bytedance.retrofit2.y;

/**
 * Stand-in for TTNet's Retrofit: an interceptor. It sees the request, may replace it, and hands it
 * on through the chain; the answer it returns is the raw one (body {@code mime.f}).
 */
public interface a_2 {
    y a(a_3 chain) throws Exception;

    /** The rest of the chain, from this interceptor on. */
    interface a_3 {
        com.bytedance.retrofit2.a.c a();

        y a(com.bytedance.retrofit2.a.c request) throws Exception;
    }
}
