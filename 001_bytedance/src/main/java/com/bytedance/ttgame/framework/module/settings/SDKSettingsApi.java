/*
 * Declares one GET to /service/settings/v3/ whose reply type is SettingsResponse.
 * SDKSettingsRequestServiceImpl calls it with addCommonParams true.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.HashMap;

public interface SDKSettingsApi {

    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParams, @QueryMap HashMap<String, Object> query);
}
