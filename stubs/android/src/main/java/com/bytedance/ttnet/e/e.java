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
     * A Retrofit on TTNet's client: common parameters first, then the given interceptors (may be
     * null), the converter (null: Gson) and the call adapter factory (may be null).
     */
    public static t a(String baseUrl, List<com.bytedance.retrofit2.b.a_2> interceptors, Converter.Factory converterFactory,
                      com.bytedance.retrofit2.c.a_2 callAdapterFactory) {
        t.a_2 builder = new t.a_2().a(baseUrl)
                .b(new com.bytedance.frameworks.baselib.network.http.e.c())
                .a(new com.bytedance.ttnet.c.b_2());
        if (interceptors != null) {
            for (com.bytedance.retrofit2.b.a_2 interceptor : interceptors) {
                builder.a(interceptor);
            }
        }
        builder.a(converterFactory != null ? converterFactory
                : com.bytedance.frameworks.baselib.network.http.e.a.a.a_2.a(new Gson()));
        if (callAdapterFactory != null) {
            builder.a(callAdapterFactory);
        }
        return builder.a(() -> new com.bytedance.ttnet.c.c()).a();
    }
}
