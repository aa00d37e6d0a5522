/*
 * Adapts the SdkConfig and app context to the a_2 interface, and CoreInitializer hands an instance
 * to TeaConfigBuilder.create. Each method answers from a single source: the stored context, fields
 * of config, AppUtils lookups on the context, or a fixed value. Several methods return a fixed
 * null, empty string or 0, so those values never vary with config.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.utils.AppUtils;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;
import com.ss.android.common.a_2;

public class AppLogConfigImpl implements a_2 {
    private final Context context;
    /**
     * Set once in the constructor and read on every call, so changes to the same SdkConfig object
     * show up in later answers.
     */
    private SdkConfig config;

    public AppLogConfigImpl(Context context, SdkConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Context a() {
        return context;
    }

    @Override
    public String b() {
        return AppUtils.getDeviceId(context);
    }

    @Override
    public String c() {
        return config.appName;
    }

    @Override
    public String d() {
        return AppUtils.getVersionName(context);
    }

    @Override
    public String e() {
        return null;
    }

    /**
     * Takes the first non-empty value from d.a(context), then config.channel_data, then
     * config.channel, and ends on "GooglePlay" when all three are empty; for example, empty first
     * two and channel "abc" gives "abc".
     */
    @Override
    public String f() {
        String channel = com.bytedance.reader_apk.d.a(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else if (!TextUtils.isEmpty(config.channel_data)) {
            return config.channel_data;
        } else {
            return StringUtil.isNullOrEmpty(config.channel) ? "GooglePlay" : config.channel;
        }
    }

    /**
     * Same lookup order as f(), but the last step gives null instead of "GooglePlay" when no
     * channel is set anywhere.
     */
    @Override
    public String g() {
        String channel = com.bytedance.reader_apk.d.a(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else if (!TextUtils.isEmpty(config.channel_data)) {
            return config.channel_data;
        } else {
            return StringUtil.isNullOrEmpty(config.channel) ? null : config.channel;
        }
    }

    @Override
    public int h() {
        return AppUtils.getVersionCode(context);
    }

    @Override
    public String i() {
        return "";
    }

    /**
     * A configured updateVersionCode of 0 is treated as not set and falls back to the package
     * version code, the same value h() and k() return.
     */
    @Override
    public int j() {
        return config.updateVersionCode == 0 ? AppUtils.getVersionCode(context)
            : config.updateVersionCode;
    }

    @Override
    public int k() {
        return AppUtils.getVersionCode(context);
    }

    @Override
    public String l() {
        return AppUtils.getVersionName(context);
    }

    @Override
    public int m() {
        // 默认 appid 1807
        return NumberUtils.getInteger(config.appId, 1807);
    }

    @Override
    public String n() {
        return null;
    }

    @Override
    public long o() {
        return 0L;
    }

    @Override
    public String p() {
        return null;
    }

    @Override
    public String q() {
        return null;
    }

    @Override
    public String r() {
        return null;
    }
}
