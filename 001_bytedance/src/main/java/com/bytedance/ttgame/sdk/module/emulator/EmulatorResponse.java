/*
 * Adds a data object whose is_emulator flag marks the device as an emulator.
 */
package com.bytedance.ttgame.sdk.module.emulator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EmulatorResponse extends BaseResponse {

    /**
     * A reply without data leaves this null, so check it before reading isEmulator.
     */
    @SerializedName("data")
    public Data data;

    @Keep
    public class Data {
        @SerializedName("is_emulator")
        public boolean isEmulator;
    }
}
