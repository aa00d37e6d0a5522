package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.mime.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Stand-in for TTNet's Retrofit: makes implementations of annotated service interfaces. Each call
 * of a service method builds a request from the annotations and arguments, runs it through the
 * interceptors to the client, and converts the answer; a call adapter shapes the return value.
 * Bodies of type String and {@code mime.f} are handled ahead of the converter factories.
 */
public final class t {
    final String baseUrl;
    final List<Converter.Factory> converterFactories;
    final List<c.a_2> adapterFactories;
    final List<com.bytedance.retrofit2.b.a_2> interceptors;
    final Client.Provider clientProvider;
    final Executor executor;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    private t(a_2 builder) {
        baseUrl = builder.baseUrl;
        converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
        adapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.adapterFactories));
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        clientProvider = builder.clientProvider;
        executor = builder.executor;
    }

    /** An implementation of the service interface. */
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            ServiceMethod serviceMethod = serviceMethods.computeIfAbsent(method, m -> new ServiceMethod(this, m));
            return serviceMethod.adapter.a(new HttpCall<>(this, serviceMethod, args == null ? new Object[0] : args));
        });
    }

    c<?> callAdapter(Type returnType, Annotation[] annotations) {
        for (c.a_2 factory : adapterFactories) {
            c<?> adapter = factory.a(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        if (c.a_2.a(returnType) == Call.class) {
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
            }
            Type responseType = c.a_2.a(0, (ParameterizedType) returnType);
            return new c<Call<?>>() {
                @Override
                public Type a() {
                    return responseType;
                }

                @Override
                public <R> Call<?> a(Call<R> call) {
                    return call;
                }
            };
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    Converter<f, ?> responseConverter(Type type, Annotation[] annotations) {
        if (type == String.class) {
            return body -> new String(readAll(body.in(), 0), charset(body.mimeType()));
        }
        if (type == f.class) {
            return body -> body;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<f, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    /** All bytes of the stream, which is closed; more than maxLength (when positive) is an error. */
    public static byte[] readAll(InputStream stream, int maxLength) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (maxLength > 0 && out.size() > maxLength) {
                    throw new IOException("Response body longer than " + maxLength + " bytes");
                }
            }
            return out.toByteArray();
        }
    }

    /** The charset named in the media type, else UTF-8. */
    static Charset charset(String mimeType) {
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                String param = part.trim();
                if (param.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(param.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** Builds a Retrofit: base URL, converters, call adapters, interceptors (in order), executor and client. */
    public static final class a_2 {
        private String baseUrl;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<c.a_2> adapterFactories = new ArrayList<>();
        private final List<com.bytedance.retrofit2.b.a_2> interceptors = new ArrayList<>();
        private Client.Provider clientProvider;
        private Executor executor;

        public a_2() {
        }

        public a_2 a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public a_2 a(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public a_2 a(c.a_2 factory) {
            adapterFactories.add(factory);
            return this;
        }

        public a_2 a(com.bytedance.retrofit2.b.a_2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public a_2 a(Client.Provider provider) {
            this.clientProvider = provider;
            return this;
        }

        /** The executor that runs enqueued calls and their callbacks. */
        public a_2 b(Executor executor) {
            this.executor = executor;
            return this;
        }

        public t a() {
            if (clientProvider == null) {
                throw new IllegalStateException("A client provider is required.");
            }
            return new t(this);
        }
    }
}
