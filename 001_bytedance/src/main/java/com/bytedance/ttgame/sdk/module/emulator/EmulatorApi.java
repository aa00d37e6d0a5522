/*
 * Declares a GET to the emulator status endpoint; its JSON reply is read as EmulatorResponse.
 */
package com.bytedance.ttgame.sdk.module.emulator;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;

public interface EmulatorApi {
    /*
     * 查询设备是否为模拟器
     */
    @GET("gsdk/misc/emulator_status")
    Call<EmulatorResponse> whetherDeviceIsSimulator(@AddCommonParam boolean addCommonParam);
}
