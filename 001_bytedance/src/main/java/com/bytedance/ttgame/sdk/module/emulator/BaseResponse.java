/*
 * Base JSON reply read by Gson, carrying a status code and message.
 */
package com.bytedance.ttgame.sdk.module.emulator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseResponse {
    /**
     * 错误码，0表示请求成功，非0表示请求失败
     */
    @SerializedName("code")
    public int code;

    /**
     * 错误信息
     */
    @SerializedName("message")
    public String message;

    /**
     * A reply with no code field leaves the int at 0, so it counts as success.
     */
    public boolean isSuccess(){
        return code == 0;
    }
}
