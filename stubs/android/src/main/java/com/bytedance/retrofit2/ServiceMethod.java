package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.mime.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Stand-in for TTNet's Retrofit: one service method, read from its annotations once. */
final class ServiceMethod {
    private static final List<Class<? extends Annotation>> PARAMETER_ANNOTATIONS = List.of(Url.class, QueryMap.class,
            FieldMap.class, PartMap.class, Body.class, HeaderList.class, AddCommonParam.class, ExtraInfo.class, MaxLength.class);

    final c<Object> adapter;
    final Converter<f, ?> responseConverter;
    private final String httpMethod;
    private final String relativeUrl;
    private final boolean formEncoded;
    private final boolean multipart;
    private final boolean streaming;
    private final Annotation[] parameterAnnotations;

    @SuppressWarnings("unchecked")
    ServiceMethod(t retrofit, Method method) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if ((get == null) == (post == null)) {
            throw new IllegalArgumentException("One of @GET or @POST is required: " + method);
        }
        httpMethod = get != null ? "GET" : "POST";
        relativeUrl = get != null ? get.value() : post.value();
        formEncoded = method.isAnnotationPresent(FormUrlEncoded.class);
        multipart = method.isAnnotationPresent(Multipart.class);
        streaming = method.isAnnotationPresent(Streaming.class);

        Annotation[][] annotations = method.getParameterAnnotations();
        parameterAnnotations = new Annotation[annotations.length];
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (PARAMETER_ANNOTATIONS.contains(annotation.annotationType())) {
                    parameterAnnotations[i] = annotation;
                    break;
                }
            }
            if (parameterAnnotations[i] == null) {
                throw new IllegalArgumentException("No Retrofit annotation on parameter " + i + " of " + method);
            }
        }
        adapter = (c<Object>) retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        responseConverter = retrofit.responseConverter(adapter.a(), method.getAnnotations());
    }

    /** The request for one call's arguments. */
    com.bytedance.retrofit2.a.c toRequest(String baseUrl, Object[] args) throws IOException {
        String url = relativeUrl;
        StringBuilder query = new StringBuilder();
        StringBuilder fields = new StringBuilder();
        List<b_2> headers = new ArrayList<>();
        Map<?, ?> parts = null;
        g body = null;
        com.bytedance.retrofit2.a.c.a_2 builder = new com.bytedance.retrofit2.a.c.a_2();
        for (int i = 0; i < args.length; i++) {
            Annotation annotation = parameterAnnotations[i];
            Object arg = args[i];
            if (annotation instanceof Url) {
                if (arg != null) {
                    url = String.valueOf(arg);
                }
            } else if (annotation instanceof QueryMap) {
                appendPairs(query, (Map<?, ?>) arg, !((QueryMap) annotation).encode());
            } else if (annotation instanceof FieldMap) {
                appendPairs(fields, (Map<?, ?>) arg, true);
            } else if (annotation instanceof PartMap) {
                parts = (Map<?, ?>) arg;
            } else if (annotation instanceof Body) {
                // An argument that is not a mime.g fails here with a ClassCastException instead of
                // going through a converter as Retrofit does and as the Body annotation describes,
                // and a GET that carries a body is not rejected either.
                body = (g) arg;
            } else if (annotation instanceof HeaderList) {
                if (arg != null) {
                    for (Object header : (List<?>) arg) {
                        headers.add((b_2) header);
                    }
                }
            } else if (annotation instanceof AddCommonParam) {
                builder.addCommonParam(Boolean.TRUE.equals(arg));
            } else if (annotation instanceof MaxLength) {
                builder.maxLength(arg == null ? 0 : ((Number) arg).intValue());
            }
        }
        // A form-encoded method with no fields, or a multipart method with no parts, still builds
        // a request here, with an empty form or only the closing boundary, while Retrofit rejects
        // such methods when it reads their annotations.
        if (formEncoded) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                    fields.toString().getBytes(StandardCharsets.UTF_8));
        } else if (multipart) {
            body = multipartBody(parts);
        }
        String fullUrl = resolve(baseUrl, url);
        if (query.length() > 0) {
            fullUrl += (fullUrl.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return builder.method(httpMethod, body).url(fullUrl).a(headers).streaming(streaming).c();
    }

    private static String resolve(String baseUrl, String url) throws IOException {
        if (url == null || url.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            return url;
        }
        return new URL(new URL(baseUrl), url).toString();
    }

    private static void appendPairs(StringBuilder out, Map<?, ?> pairs, boolean encode) {
        if (pairs == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : pairs.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            String name = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            out.append(encode ? URLEncoder.encode(name, StandardCharsets.UTF_8) : name).append('=')
                    .append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
        }
    }

    private static g multipartBody(Map<?, ?> parts) throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (parts != null) {
            for (Map.Entry<?, ?> entry : parts.entrySet()) {
                g part = (g) entry.getValue();
                if (part == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: " + part.mimeType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                part.writeTo(out);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return new TypedByteArray("multipart/form-data; boundary=" + boundary, out.toByteArray());
    }
}
