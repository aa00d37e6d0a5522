/*
 * Turns a call into a LiveData that starts the request when it first gains an active observer. It
 * then posts one ApiResponse, wrapping either the reply or the failure. LiveDataCallAdapterFactory
 * creates it with the body type, and a() reports that type back.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveDataCallAdapter implements com.bytedance.retrofit2.c {
    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type a() {
        return responseType;
    }

    public <R> LiveData<ApiResponse<?>> adapt(final Call<R> call) {
        return new LiveData<ApiResponse<?>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // The flag makes the call enqueue only once. When observers leave and return,
                // onActive runs again but sends nothing new, and the LiveData keeps the value it
                // already posted.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new com.bytedance.retrofit2.e<R>() {
                        @Override
                        public void a(Call<R> call, y<R> response) {
                            // postValue is used because, unlike setValue, it may be called from
                            // any thread.
                            postValue(new ApiResponse<R>(response));
                        }

                        @Override
                        public void a(Call<R> call, Throwable t) {
                            postValue(new ApiResponse<R>(t));
                        }
                    });
                }
            }
        };
    }

    @Override
    public Object a(Call call) {
        return adapt(call);
    }
}
