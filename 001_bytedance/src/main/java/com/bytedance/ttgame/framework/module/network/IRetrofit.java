package com.bytedance.ttgame.framework.module.network;

/** A Retrofit of the SDK: makes implementations of service interfaces. */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
