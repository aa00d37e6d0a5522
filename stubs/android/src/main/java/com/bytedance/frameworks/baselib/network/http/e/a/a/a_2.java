package com.bytedance.frameworks.baselib.network.http.e.a.a;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.t;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Stand-in for TTNet's Gson converter: response bodies are read as JSON. */
public final class a_2 extends Converter.Factory {
    private final Gson gson;

    private a_2(Gson gson) {
        this.gson = gson;
    }

    public static a_2 a(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new a_2(gson);
    }

    @Override
    public Converter<f, ?> responseBodyConverter(Type type, Annotation[] annotations, t retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try (Reader reader = new InputStreamReader(body.in(), StandardCharsets.UTF_8)) {
                return adapter.read(gson.newJsonReader(reader));
            }
        };
    }
}
