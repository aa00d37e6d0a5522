/*
 * Declares the request shapes that RetrofitHttpClient and TTNetDependImpl call on an IRetrofit:
 * one GET and three POST overloads, each returning a Call for a String body. Callers pass the
 * target through the @Url argument and headers as a list.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.g;

import java.util.List;
import java.util.Map;

public interface TTHttpApi {
    /**
     * doAddCommonParam toggles adding the shared common parameters. The query map is sent already
     * encoded, and callers here pass null for it and for ext.
     */
    @GET
    Call<String> get(@AddCommonParam boolean doAddCommonParam, @Url String url, @QueryMap(encode = true) Map<String, String> params, @HeaderList List<b_2> headerList, @ExtraInfo Object ext);

    /**
     * Fields from params are sent as a form-encoded body, and an empty header list sends no extra
     * headers.
     */
    @FormUrlEncoded
    @POST
    Call<String> doPost(@Url String path, @HeaderList List<b_2> headerList, @FieldMap Map<String, String> params);


    /**
     * Same body POST as the overload below, but with an explicit flag for common parameters, which
     * the three-argument version lacks.
     */
    @POST
    Call<String> doPost(@Url String path, @HeaderList List<b_2> headerList, @Body g body, @AddCommonParam boolean doAddCommonParam);

    @POST
    Call<String> doPost(@Url String path, @HeaderList List<b_2> headerList, @Body g body);

}
