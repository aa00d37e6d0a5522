/*
 * Supplies the network stack with app, device and version details, and relays its monitor events
 * into MonitorManager. One instance is created eagerly and registered by initCronet, which
 * NetworkInitializer calls during setup. Most getters read SdkCoreData's config, TeaAgent or
 * AppLog. Those built on NetworkInitializer.getApplication throw if NetworkInitializer.init has
 * not run. getChannel reuses AppLogHelper.getChannel, so it follows the same fallback chain.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.q;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.applog.AppLogHelper;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.utils.AppUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetDependAdapter extends com.bytedance.ttnet.b.a_2 {

    public static CronetDependAdapter INSTANCE = new CronetDependAdapter();
    private CronetDependAdapter() {

    }

    /**
     * Parses the JSON text and forwards it under logType. A malformed string throws JSONException,
     * which is caught with everything else and printed, so that event is dropped.
     */
    @Override
    public void sendAppMonitorEvent(String json, String logType) {
        try {
            if(Logger.debug()) {
                Logger.d("CronetDependAdapter", "Get monitor json = " + json + " logType = " + logType);
            }

            MonitorManager.INSTANCE.monitorCommonLog(logType, new JSONObject(json));


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns one JSON object whose key bypass_boe_host_list maps to an array of five host
     * entries. JSONException is swallowed, in which case the object may come back without the key.
     */
    @Override
    public String getBypassBOEJSON() {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            array.put("pay-boe.sdk-api.example");
            array.put("203.0.113.46");
            array.put("v-ws-boe-a.internal-net.example");
            array.put("v-ali-boe.internal-net.example");
            array.put("frontier-boe.corp-net.example");
            json.put("bypass_boe_host_list", array);
        }catch (JSONException ignored) {}

        return json.toString();
    }

    /**
     * Registers INSTANCE with two org.chromium entry points, in order. Any Throwable is logged as
     * a warning and caller setup continues.
     */
    public static void initCronet() {
        try {
            org.chromium.d.a().setAdapter(INSTANCE);
            org.chromium.c.a().a(INSTANCE);
        } catch (Throwable throwable) {
            Logger.w("CronetDependAdapter", "load CronetDependManager exception: " + throwable);
        }
    }

    @Override
    public boolean loggerDebug() {
        return  SdkCoreData.getInstance().isDebug();
    }

    @Override
    public String getIId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public String getAppId() {
        // Returns "" before the config is loaded, rather than throwing.
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        return SdkCoreData.getInstance().getConfig().appId;
    }

    @Override
    public String getAppName() {
        return AppUtils.getAppName(NetworkInitializer.getApplication());
    }

    @Override
    public String getChannel() {
        return AppLogHelper.getChannel(NetworkInitializer.getApplication(), SdkCoreData.getInstance().getConfig());
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppUtils.getVersionCode(NetworkInitializer.getApplication()));
    }

    @Override
    public String getVersionName() {
        return AppUtils.getVersionName(NetworkInitializer.getApplication());
    }

    @Override
    public String getUpdateVersionCode() {
        if (null == SdkCoreData.getInstance().getConfig()) {
            return "";
        }
        // An updateVersionCode of 0 falls back to the app's version code. E.g. 0 with versionCode
        // 42 gives "42", while 1205 gives "1205".
        return String.valueOf((SdkCoreData.getInstance().getConfig().updateVersionCode == 0) ? AppUtils.getVersionCode(NetworkInitializer.getApplication()) : SdkCoreData.getInstance().getConfig().updateVersionCode) ;
    }

    @Override
    public String getManifestVersionCode() {
        return String.valueOf(AppUtils.getVersionCode(NetworkInitializer.getApplication()));
    }

    @Override
    public String getOpenUdid() {
        // Reads openudid from the SSID map that AppLog fills. When q.a(openUdid) is true, "" is
        // returned instead of the raw value.
        Map<String, String> ssids = new HashMap<String, String>();
        AppLog.getSSIDs(ssids);
        String openUdid = ssids.get("openudid");
        return q.a(openUdid) ? "" : openUdid;
    }
    @Override
    public String getSdkAppId() {
        // The SDK app id is fixed per build flavor, as is the SDK version below.
        return FlavorUtilKt.isCnFlavor() ? "<CN_SDK_APP_ID>" : "<I18N_SDK_APP_ID>";
    }

    @Override
    public String getSdkVersion() {
        return FlavorUtilKt.isCnFlavor() ? GameSdkConfig.SDK_VERSION : GameSdkConfig.GLOBAL_SDK_VERSION;
    }
}
