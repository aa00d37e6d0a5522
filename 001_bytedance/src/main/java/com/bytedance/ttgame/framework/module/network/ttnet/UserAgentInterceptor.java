/*
 * Adds a User-Agent header made of packageName/appVersion, the http.agent system property, and the
 * value of d_2.a(). The header is added only when c_2.b() returns false. For example, packageName
 * com.example.game and appVersion 1.2 begin the header with "com.example.game/1.2 ".
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import b.a.d_2;

import com.bytedance.retrofit2.y;
import com.bytedance.ttnet.c_2;

import java.util.ArrayList;
import java.util.List;

public class UserAgentInterceptor implements com.bytedance.retrofit2.b.a_2 {
    private String packageName;
    private String appVersion;

    public UserAgentInterceptor(String packageName,String appVersion){
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override
    public y a(com.bytedance.retrofit2.b.a_2.a_3 chain) throws Exception {
        com.bytedance.retrofit2.a.c request = chain.a();
        List<com.bytedance.retrofit2.a.b_2> headers = request.c();
        // The header list is copied, and the rebuilt request carries the copy, so the incoming
        // request's list is left as it was.
        List<com.bytedance.retrofit2.a.b_2> newHeaders = new ArrayList<>(headers);

        if (!c_2.b()){
            newHeaders.add(new com.bytedance.retrofit2.a.b_2("User-Agent", this.packageName+"/"+this.appVersion+" "+System.getProperty("http.agent")+"; " + d_2.a()));
        }

        return chain.a(request.l().a(newHeaders).c());
    }

}
