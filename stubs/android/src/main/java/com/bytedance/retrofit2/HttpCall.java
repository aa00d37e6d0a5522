package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.mime.f;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for TTNet's Retrofit: the {@link Call} of one service method call. */
final class HttpCall<T> implements Call<T> {
    private final t retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private final AtomicBoolean executed = new AtomicBoolean();

    HttpCall(t retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    @SuppressWarnings("unchecked")
    public y<T> execute() throws Exception {
        if (!executed.compareAndSet(false, true)) {
            throw new IllegalStateException("Already executed.");
        }
        com.bytedance.retrofit2.a.c request = serviceMethod.toRequest(retrofit.baseUrl, args);
        y<?> raw = new Chain(retrofit.interceptors, 0, request, retrofit.clientProvider.get()).a(request);
        f body = (f) raw.f();
        if (!raw.isSuccessful()) {
            return new y<>(raw.code(), raw.message(), raw.headers(), null, body);
        }
        T converted = body == null || raw.code() == 204 || raw.code() == 205 ? null : (T) serviceMethod.responseConverter.convert(body);
        return new y<>(raw.code(), raw.message(), raw.headers(), converted, null);
    }

    @Override
    public void enqueue(e<T> callback) {
        // A second enqueue, or an enqueue after execute, reaches the callback's failure method
        // with the IllegalStateException from execute, whereas Retrofit's enqueue throws that
        // exception straight to the caller.
        retrofit.executor.execute(() -> {
            y<T> response;
            try {
                response = execute();
            } catch (Throwable failure) {
                callback.a(this, failure);
                return;
            }
            callback.a(this, response);
        });
    }

    private static final class Chain implements a_2.a_3 {
        private final List<a_2> interceptors;
        private final int index;
        private final com.bytedance.retrofit2.a.c request;
        private final Client client;

        Chain(List<a_2> interceptors, int index, com.bytedance.retrofit2.a.c request, Client client) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.client = client;
        }

        @Override
        public com.bytedance.retrofit2.a.c a() {
            return request;
        }

        @Override
        public y a(com.bytedance.retrofit2.a.c request) throws Exception {
            if (index < interceptors.size()) {
                return interceptors.get(index).a(new Chain(interceptors, index + 1, request, client));
            }
            return client.execute(request);
        }
    }
}
