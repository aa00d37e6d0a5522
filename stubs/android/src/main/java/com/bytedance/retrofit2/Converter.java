package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.mime.g;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Stand-in for TTNet's Retrofit: turns response bodies into objects and objects into request bodies. */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    /** Makes converters for the types it knows; null declines a type. */
    abstract class Factory {
        public Converter<f, ?> responseBodyConverter(Type type, Annotation[] annotations, t retrofit) {
            return null;
        }

        public Converter<?, g> requestBodyConverter(Type type, Annotation[] parameterAnnotations, t retrofit) {
            return null;
        }
    }
}
