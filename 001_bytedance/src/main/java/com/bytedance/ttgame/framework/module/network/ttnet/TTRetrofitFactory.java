/*
 * Assembles the module's client builder. It adds a converter made from one shared Gson, the
 * LiveData call adapter, an RxJava2 call adapter when that class can be found, and a chain of
 * interceptors. The RxJava2 adapter, the token interceptor and the debug interceptor are found by
 * reflection. A failure in any of them is swallowed and the client is built without that piece.
 * init must run before createCompatibleRetrofit, because the user agent and the environment header
 * read the static fields it sets. Clients built earlier see null strings and isBoe false.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.annotation.Keep;

import com.bytedance.retrofit2.t;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;

import timber.log.Timber;

@Keep
public final class TTRetrofitFactory {
    /**
     * One Gson instance serves every client built here.
     */
    private final static Gson sGson = new GsonBuilder().create();
    private static Method rxJava2CallAdapterFactoryCreateMtd;
    private static Class rxJava2CallAdapterFactoryClass;
    private static String packageName;
    private static String appVersion;
    private static boolean isBoe;
    private static String boeHeader;

    public static void init(String packageName,String appVersion,boolean isBoe,String boeHeader){
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
        TTRetrofitFactory.isBoe = isBoe;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    static {
        // Runs once, when the class loads. If the class or its create method is missing, the
        // method field stays null and no RxJava2 adapter is ever added.
        try {
            rxJava2CallAdapterFactoryClass = Class.forName("com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd = rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception e) {
        }
    }

    public static t createCompatibleRetrofit(String baseUrl) {
        t.a_2 builder = new t.a_2();
        com.bytedance.retrofit2.b.a_2 debugInterceptor=null;
        com.bytedance.retrofit2.b.a_2 ttTokenInterceptor=null;
        builder.a(com.bytedance.frameworks.baselib.network.http.e.a.a.a_2.a(sGson))
                .a(LiveDataCallAdapterFactory.create());

        if (rxJava2CallAdapterFactoryCreateMtd != null) {
            try {
                // Any failure here, including a failed cast, is swallowed and leaves the builder
                // without an RxJava2 adapter.
                builder.a((com.bytedance.retrofit2.c.a_2) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass));
            } catch (Exception e) {
            }
        }

        try {
            // Built through its public no-argument constructor. If the class is absent or
            // construction fails, ttTokenInterceptor stays null and the branch below only logs.
            Class cls = Class.forName("com.ss.android.account.token.TTTokenInterceptor");
            ttTokenInterceptor = (com.bytedance.retrofit2.b.a_2) cls.getConstructor().newInstance();
        } catch (Exception e) {
        }

        builder.b(new com.bytedance.frameworks.baselib.network.http.e.c())
                .a(baseUrl)
                .a(new com.bytedance.ttnet.c.b_2())
                .a(new UserAgentInterceptor(packageName,appVersion));

        if (ttTokenInterceptor != null) {
            builder.a(ttTokenInterceptor);
        }else {
            Timber.tag("gsdk").e("ttTokenInterceptor is null 非自研渠道不影响");
        }

        // X-TT-ENV is added only when init set isBoe, and boeHeader becomes its value.
        if (isBoe){
            builder.a(new EnvHeaderInterceptor(boeHeader));
        }

        // Comes from the debug module when present. Any exception on this path leaves
        // debugInterceptor null, so nothing is added.
        try{
            Class iDebugServiceClass = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Class debugServiceClass = Class.forName("com.bytedance.ttgame.module.debug.api.DebugService");
            Method method = debugServiceClass.getDeclaredMethod("getDebugSdkInterceptor");
            debugInterceptor = (com.bytedance.retrofit2.b.a_2) method.invoke(ModuleManager.INSTANCE.getService(iDebugServiceClass));
        }catch (Exception e){
        }

        if (debugInterceptor != null){
            builder.a(debugInterceptor);
        }

        // The supplier builds a new instance on each call instead of sharing one.
        builder.a(() -> new com.bytedance.ttnet.c.c());
        return builder.a();
    }
}
