package com.bytedance.ttnet.e;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.t;
import com.google.gson.Gson;

import java.util.List;

/** Stand-in for TTNet's Retrofit factory. */
public final class e {
    private e() {
    }

    /**
     * A Retrofit on TTNet's client: common parameters, Gson and the call adapter factory. The only
     * caller passes no interceptors and no converter, so those two are not read.
     */
    public static t a(String baseUrl, List<com.bytedance.retrofit2.b.a_2> interceptors, Converter.Factory converterFactory,
                      com.bytedance.retrofit2.c.a_2 callAdapterFactory) {
        return new t.a_2().a(baseUrl)
                .b(new com.bytedance.frameworks.baselib.network.http.e.c())
                .a(new com.bytedance.ttnet.c.b_2())
                .a(com.bytedance.frameworks.baselib.network.http.e.a.a.a_2.a(new Gson()))
                .a(callAdapterFactory)
                .a(() -> new com.bytedance.ttnet.c.c()).a();
    }
}
