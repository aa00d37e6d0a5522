package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.f;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Stand-in for TTNet's Retrofit: turns response bodies into objects. */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    /** Makes converters for the types it knows; null declines a type. */
    abstract class Factory {
        public Converter<f, ?> responseBodyConverter(Type type, Annotation[] annotations, t retrofit) {
            return null;
        }
    }
}
