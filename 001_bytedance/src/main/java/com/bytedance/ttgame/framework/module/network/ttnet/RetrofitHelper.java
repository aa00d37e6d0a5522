/*
 * Builds a client for baseUrl by passing two nulls and a new LiveDataCallAdapterFactory to a
 * library factory method.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.t;

final class RetrofitHelper {

    public static t create(String baseUrl){
        return com.bytedance.ttnet.e.e.a(baseUrl, null, null, new LiveDataCallAdapterFactory());
    }

}
