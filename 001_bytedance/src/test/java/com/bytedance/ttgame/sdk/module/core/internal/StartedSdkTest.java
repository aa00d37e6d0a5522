/*
 * Checks what the SDK does once started. Each test's @Before puts location meta-data on the
 * application, starts the SDK in BOE mode with an app id, name, channel, channel op and update
 * version code, and waits until a server device id exists. The tests then send events through
 * sendLog and read them back from the event log batches the local server received. They also check
 * the batch header and saved preferences after the setters, the register request's header, the
 * app-log service's ids, the session events driven by activity lifecycle, and the debug and
 * environment answers.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import static com.bytedance.ttgame.sdk.module.core.internal.StartSupport.await;
import static com.bytedance.ttgame.sdk.module.core.internal.StartSupport.awaitBatch;
import static com.bytedance.ttgame.sdk.module.core.internal.StartSupport.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogServiceRegistry;
import com.bytedance.ttgame.framework.module.applog.IAppLogService;
import com.bytedance.ttgame.sdk.module.core.internal.applog.AppLogHelper;
import com.bytedance.ttgame.sdk.module.utils.DebugUtils;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** What the SDK does once started: each test starts it on its (fresh) application, BOE, with a location. */
@RunWith(RobolectricTestRunner.class)
public class StartedSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SdkCoreData sdk = SdkCoreData.getInstance();

    @Before
    public void start() throws Exception {
        StartSupport.server();
        // The location is given as application meta-data through the package manager shadow; the
        // header test reads it back as country and city.
        Bundle meta = new Bundle();
        meta.putString("location_country_code", "US");
        meta.putString("location_province", "CA");
        meta.putString("location_city", "Fresno");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.appName = "Game";
        config.channel = "store";
        config.channelOp = "op";
        config.updateVersionCode = 7;
        config.mIsBoe = true;
        // The result callback is ignored; readiness is judged by the device id instead.
        sdk.init(app, config, result -> { });
        // Every test needs a registered device before it sends, so the start waits for TeaAgent's
        // server device id.
        await("a device id", () -> !TeaAgent.getServerDeviceId().isEmpty());
    }

    @Test
    public void sendLogPrefixesAndTagsOnlyUnprefixedEvents() throws Exception {
        // pay has no prefix: it goes out as mgame_pay and is tagged with the overseas special
        // param. mgame_paid already has the prefix, so it keeps its name and gets no tag.
        sdk.sendLog("pay", new JSONObject().put("k", 1));
        sdk.sendLog("mgame_paid", new JSONObject().put("k", 2));

        JSONObject pay = awaitEvent("mgame_pay").getJSONObject("params");
        assertEquals(AppLogKeys.XUANWU_OVERSEAS, pay.getString(AppLogKeys.PARAMS_FOR_SPECIAL));
        assertEquals(1, pay.getInt("k"));
        JSONObject paid = awaitEvent("mgame_paid").getJSONObject("params");
        assertFalse(paid.has(AppLogKeys.PARAMS_FOR_SPECIAL));
    }

    /** The last activity gone ends the session; the next one starts a session on its page. */
    @Test
    public void activityLifecycleReachesAppLog() throws Exception {
        // The first activity is taken through to destroy, so no activity remains before the second
        // is built.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();

        // A terminate event and a page entry naming android.app.Activity must each appear in some
        // received batch.
        awaitBatch("\"terminate\"");
        awaitBatch("\"page\":\"android.app.Activity\"");
    }

    /** Rotating the only activity recreates it: the app has not quit, and its session goes on. */
    @Test
    public void recreatingTheOnlyActivityKeepsTheSession() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Null params still produce an event carrying a session id, which is compared across the
        // recreate.
        sdk.sendLog("before_rotation", null);
        String session = awaitEvent("mgame_before_rotation").getString("session_id");
        activity.recreate();
        sdk.sendLog("after_rotation", null);
        assertEquals(session, awaitEvent("mgame_after_rotation").getString("session_id"));
    }

    @Test
    public void headerCarriesEnvironmentChannelUserAndLocationAndSettersRefreshAndPersistIt() throws Exception {
        // The setters run before sendLog, so the batch holding mgame_after_login already carries
        // their values.
        GameSdkConfig.setAdid("adid-1");
        GameSdkConfig.setsUserId(42);
        GameSdkConfig.setUniqueId("u-1");
        sdk.sendLog("after_login", null);

        JSONObject header = awaitBatch("\"mgame_after_login\"").getJSONObject("header");
        assertEquals(42, header.getLong("user_id"));
        JSONObject custom = header.getJSONObject("custom");
        assertEquals("boe", custom.getString("environment"));
        assertEquals("op", custom.getString("channel_op"));
        assertEquals("adid-1", custom.getString("adjust_id"));
        assertEquals(1, custom.getInt("user_is_login"));
        assertEquals("u-1", custom.getString("unique_id"));
        // The meta-data's US shows up lowercased as the country, while the city keeps its case.
        assertEquals("us", custom.getString("country"));
        assertEquals("Fresno", custom.getString("city"));
        assertEquals("store", AppLogHelper.getChannel(app, sdk.getConfig()));
        // The setters also persist their values in gsdk_app_params: the adid under adid, the
        // unique id under unique_id_last.
        SharedPreferences saved = app.getSharedPreferences("gsdk_app_params", 0);
        assertEquals("adid-1", saved.getString("adid", null));
        assertEquals("u-1", saved.getString("unique_id_last", null));
    }

    @Test
    public void appLogConfigAndServiceAnswerAppLog() throws Exception {
        // serverIds gets the ids the server holds for this device; the first register request's
        // header must carry the config's aid, app name, channel and update version code.
        JSONObject ids = StartSupport.serverIds();
        JSONObject header = new JSONObject(StartSupport.server().received(StartSupport.REGISTER).get(0).body).getJSONObject("header");
        assertEquals(1128, header.getInt("aid"));
        assertEquals("Game", header.getString("app_name"));
        assertEquals("store", header.getString("channel"));
        assertEquals(7, header.getInt("update_version_code"));

        // The service taken from the registry must answer with those same ids; addCommonParams
        // adds the device id to a URL that already has a query, hence the leading ampersand.
        IAppLogService service = AppLogServiceRegistry.getInstance().get(IAppLogService.class);
        assertEquals(ids.getString("device_id"), service.getServerDeviceId());
        assertEquals(ids.getString("install_id"), service.getInstallId());
        Map<String, String> ssids = new HashMap<>();
        service.getSSIDs(ssids);
        assertEquals(ids.getString("install_id"), ssids.get("install_id"));
        assertTrue(service.addCommonParams("https://x.example/a?b=1", false).contains("&device_id=" + ids.getString("device_id")));
    }

    @Test
    public void debugEnvAndSessionAnswerFromTheStart() throws Exception {
        // mIsBoe makes the environment boe, and debug stays off until the flag is written.
        assertEquals("boe", sdk.getEnv());
        assertFalse(sdk.isDebug());
        assertFalse(DebugUtils.INSTANCE.isDebugMode());
        // commit writes synchronously, so the very next isDebug and isDebugMode calls see the flag
        // with no restart.
        app.getSharedPreferences("shared_prefs_doraemon", 0).edit().putBoolean("debug_flag_open", true).commit();
        assertTrue(sdk.isDebug());
        assertTrue(DebugUtils.INSTANCE.isDebugMode());

        sdk.sendLog("probe", null);
        String session = awaitEvent("mgame_probe").getString("session_id");
        // The session value is polled until it equals the event's session id.
        await("the session value", () -> session.equals(sdk.getSessionValue()));
    }
}
