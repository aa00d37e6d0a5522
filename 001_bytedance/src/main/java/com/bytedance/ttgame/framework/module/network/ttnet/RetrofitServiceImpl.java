package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;

/**
 * The IRetrofitService the SDK registers at start. Construction passes the app's package,
 * version and BOE values on to TTRetrofitFactory, so every Retrofit it makes carries them.
 */
public class RetrofitServiceImpl implements IRetrofitService {

    public RetrofitServiceImpl(String packageName, String appVersion, boolean isBoe, String boeHeader) {
        TTRetrofitFactory.init(packageName, appVersion, isBoe, boeHeader);
    }

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        return new RetrofitWrapper(baseUrl);
    }
}
