/*
 * Supplies a LiveDataCallAdapter to service methods whose return type is LiveData of a
 * parameterized ApiResponse, such as getLiveData in RetrofitApi. The type found inside ApiResponse
 * is passed on as the body type.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.t;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LiveDataCallAdapterFactory extends com.bytedance.retrofit2.c.a_2 {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public com.bytedance.retrofit2.c<?> a(Type returnType, Annotation[] annotations, t retrofit) {
        // Any return type that fails this LiveData check gets null from this factory.
        if (a(returnType) != LiveData.class) {
            return null;
        }

        Type observableType = a(0, (ParameterizedType) returnType);
        Class<?> rawObservableType = a(observableType);
        // A LiveData of anything but ApiResponse, or of a raw ApiResponse, throws here instead of
        // returning null.
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        Type bodyType = a(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter(bodyType);
    }


}
