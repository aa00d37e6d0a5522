package com.bytedance.ttnet.c;

import com.bytedance.frameworks.baselib.network.http.e_2;
import com.bytedance.retrofit2.y;
import com.bytedance.ttnet.TTNetInit;

/**
 * Stand-in for TTNet's common-parameter interceptor: a request marked {@code @AddCommonParam}
 * gets its URL from the process callback given to {@link TTNetInit#tryInitTTNet}.
 */
public class b_2 implements com.bytedance.retrofit2.b.a_2 {
    @Override
    public y a(a_3 chain) throws Exception {
        com.bytedance.retrofit2.a.c request = chain.a();
        e_2.b_2<com.bytedance.ttnet.http.b_2> hook = TTNetInit.getProcessHook();
        if (request.addCommonParam() && hook != null) {
            String url = hook.a(request.url(), "POST".equals(request.method()));
            if (url != null) {
                request = request.l().url(url).c();
            }
        }
        return chain.a(request);
    }
}
