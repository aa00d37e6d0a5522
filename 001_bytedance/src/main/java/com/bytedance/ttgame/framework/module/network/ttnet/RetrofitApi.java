/*
 * Declares the generic HTTP calls of this network module. Each call takes its full URL through
 * @Url, so one service instance can reach any host. getLiveData answers through LiveData and needs
 * LiveDataCallAdapterFactory registered, which RetrofitHelper and TTRetrofitFactory both do. The
 * POST calls send form fields, multipart parts or a single body, and take the reply as a String.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.util.List;
import java.util.Map;

public interface RetrofitApi {

    @GET
    @Streaming
    Call<com.bytedance.retrofit2.mime.f> get(@AddCommonParam boolean addCommonParam,
                @Url String url,
                @QueryMap(encode = true) Map<String, String> params,
                @HeaderList List<com.bytedance.retrofit2.a.b_2> headers,
                @ExtraInfo Object extraInfo);

    /**
     * Same request shape as get, but nothing is sent until the returned LiveData first gains an
     * active observer. The reply body comes back as a String inside ApiResponse.
     */
    @GET
    LiveData<ApiResponse<String>> getLiveData(@AddCommonParam boolean addCommonParam,
                                              @Url String url,
                                              @QueryMap(encode = true) Map<String, String> params,
                                              @HeaderList List<com.bytedance.retrofit2.a.b_2> headers,
                                              @ExtraInfo Object extraInfo);

    /**
     * Unlike get, it takes no common-parameter flag and no extra info.
     */
    @GET
    @Streaming
    Call<com.bytedance.retrofit2.mime.f> downloadFile(@Url String url,
                         @QueryMap Map<String, String> params,
                         @HeaderList List<com.bytedance.retrofit2.a.b_2> headers
    );

    /**
     * fieldMap is sent as a form-urlencoded body, while urlParams stay in the query string.
     */
    @POST
    @FormUrlEncoded
    Call<String> doPost(@MaxLength int maxSize,
                        @Url String url,
                        @QueryMap Map<String, String> urlParams,
                        @FieldMap Map<String, String> fieldMap
    );


    /**
     * Each partMap entry becomes one part of a multipart body, named by its map key.
     */
    @POST
    @Multipart
    Call<String> postMultiPart(@MaxLength int maxSize,
                               @Url String url,
                               @QueryMap Map<String, String> urlParams,
                               @PartMap Map<String, com.bytedance.retrofit2.mime.g> partMap
    );


    /**
     * The only POST here that takes explicit headers. It sends its body as given instead of
     * building it from a map.
     */
    @POST
    Call<String> postBody(@MaxLength int maxSize,
                          @Url String url,
                          @QueryMap Map<String, String> urlParams,
                          @Body com.bytedance.retrofit2.mime.g body,
                          @HeaderList List<com.bytedance.retrofit2.a.b_2> headers
    );

}
