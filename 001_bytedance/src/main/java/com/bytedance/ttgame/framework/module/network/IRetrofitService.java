package com.bytedance.ttgame.framework.module.network;

/** The SDK's network service, registered in ModuleManager: a Retrofit for a base URL. */
public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
