/*
 * Sends each request on with its headers copied into a new list, plus an X-TT-ENV header carrying
 * the value given at construction. TTRetrofitFactory installs it only when init set isBoe.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.y;

import java.util.ArrayList;
import java.util.List;

public class EnvHeaderInterceptor implements com.bytedance.retrofit2.b.a_2 {

    private String boeEnv;

    public EnvHeaderInterceptor(String boeEnv){
        this.boeEnv = boeEnv;
    }

    @Override
    public y a(com.bytedance.retrofit2.b.a_2.a_3 chain) throws Exception {
        com.bytedance.retrofit2.a.c request = chain.a();
        List<com.bytedance.retrofit2.a.b_2> headers = request.c();
        List<com.bytedance.retrofit2.a.b_2> newHeaders = new ArrayList<>(headers);
        newHeaders.add(new com.bytedance.retrofit2.a.b_2("X-TT-ENV",boeEnv));
        return chain.a(request.l().a(newHeaders).c());
    }

}
