/*
 * Implements the network stack's dependency interface d_2, which NetworkInitializer installs
 * through TTNetInit. Log and monitor callbacks go to SdkCoreData, MonitorManager and
 * SdkMonitorManager. Net config updates go to AppLog, and key-value storage uses the private gsdk
 * SharedPreferences file. Host lists and the host-to-label map are fixed constants, with region
 * deciding only the order of one list. Methods that read NetworkInitializer.getApplication or
 * SdkCoreData's config need those set up first.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttnet.d_2;
import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTNetDependImpl implements d_2 {

    @Override
    public Context a() {
        return NetworkInitializer.getApplication();
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void a(Context context, String tag, String label, JSONObject extJson) {
        if (extJson == null) {
            SdkCoreData.getInstance().sendLog(tag, new JSONObject());
        } else {
            SdkCoreData.getInstance().sendLog(tag, extJson);
        }
    }

    @Override
    public void a(JSONObject netConfig, boolean isHttpsEnabled) {
        AppLog.onNetConfigUpdate(netConfig, isHttpsEnabled);
    }

    @Override
    public void a(Context context, JSONObject extraInfo) {
        MonitorManager.INSTANCE.monitorCommonLog("api_all", extraInfo);
        SdkMonitorManager.INSTANCE.monitorCommonLog("api_all", extraInfo);
    }

    @Override
    public Address a(Context context) {
        return null;
    }

    @Override
    public String a(int requestType, String url) throws Exception {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(TTHttpApi.class).get(true, url, null, null,null).execute().f();
    }

    @Override
    public int a(Throwable throwable, String[] ips) {
        return 0;
    }

    @Override
    public void a(String type, JSONObject jsonObject) {
         MonitorManager.INSTANCE.monitorCommonLog(type, jsonObject);
    }

    @Override
    public String a(Context context, String key, String defValue) {
        return context.getSharedPreferences("gsdk", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    @Override
    public int a(Context context, String key, int defValue) {
        return context.getSharedPreferences("gsdk", Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    @Override
    public void a(Context context, Map<String, ?> map) {
        try {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("gsdk", Context.MODE_PRIVATE).edit();
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    Object v = entry.getValue();
                    if (v instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) v);
                    } else if (v instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) v);
                    } else if (v instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) v);
                    } else if (v instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) v);
                    } else if (v instanceof String) {
                        editor.putString(entry.getKey(), (String) v);
                    }
                }
                editor.commit();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public String[] d() {
        if (null != "i18n" && "i18n".startsWith("cn")) {
            return new String[] {
                    "dm.news-portal.example",
                    "dm-hl.news-portal.example",
                    "dm-lq.news-portal.example",
                    "dm.corp-site.example"
            };
        }
        if (I18nUtils.isAmerica()) {
            return new String[] {
                    "dm-maliva16.oversea-api.example",
                    "dm16.oversea-api.example"
            };
        } else {
            return new String[] {
                    "dm16.oversea-api.example",
                    "dm-maliva16.oversea-api.example"
            };
        }
    }

    @Override
    public String e() {
        return ".sdk-api.example";
    }

    @Override
    public String f() {
        return "ib";
    }

    @Override
    public String g() {
        return null;
    }

    @Override
    public Map<String, String> h() {
        Map<String, String> m = new HashMap<String, String>();
        m.put( "ib" + ".sdk-api.example", "ib");
        m.put("log.sdk-api.example", "log");
        m.put("security.sdk-api.example", "security");
        m.put( "ichannel.sdk-api.example", "ichannel");
        m.put("isub.sdk-api.example", "isub");
        m.put("mon.sdk-api.example", "mon");

        return m;
    }

    @Override
    public String i() {
        return "sdk-api.example";
    }

    @Override
    public void j() {

    }

    @Override
    public ArrayList<String> k() {
        return null;
    }

    @Override
    public int l() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        if (config != null) {
            return Integer.parseInt(config.appId);
        } else {
            return -1;
        }
    }

}
