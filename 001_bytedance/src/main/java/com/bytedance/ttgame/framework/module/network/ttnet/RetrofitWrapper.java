/*
 * Exposes IRetrofit over a client from TTRetrofitFactory.createCompatibleRetrofit. The client is
 * built in the constructor, so TTRetrofitFactory.init must already have run.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.t;
import com.bytedance.ttgame.framework.module.network.IRetrofit;

public class RetrofitWrapper implements IRetrofit {
    final t retrofit;

    public RetrofitWrapper(String baseUrl) {
        retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
    }

    @Override
    public <T> T create(Class<T> service) {
        return retrofit.a(service);
    }
}
