/*
 * request() gets a client for the GSDK server URL through IRetrofitService and runs the settings
 * call synchronously. It turns the reply into a Response. In SDK mode the query gains
 * caller_name=gsdk. A missing or unsuccessful reply yields a Response with success false. A
 * successful reply has its settings and vid_info copied from Gson trees into org.json objects.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class SDKSettingsRequestServiceImpl implements RequestService {

    private static final String TAG = "SDKSettingsRequestServiceImpl";
    private SettingsMode mSettingsMode;
    public static final String CALLER_NAME = "gsdk";

    private HashMap<String, Object> params = new HashMap<>();

    public SDKSettingsRequestServiceImpl(SettingsMode mode) {
        this.mSettingsMode = mode;
    }

    /**
     * Replaces the default map outright. The caller's map is kept by reference, is sent on later
     * requests and, in SDK mode, gains the caller_name entry.
     */
    public void setCustomParams(HashMap<String, Object> customParams) {
        this.params = customParams;
    }

    @Override
    public Response request() {
        // createNewRetrofit is called on every request(), not once.
        SDKSettingsApi api = ModuleManager.INSTANCE.
                getService(IRetrofitService.class).
                createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).
                create(SDKSettingsApi.class);
        if (mSettingsMode == SettingsMode.SDK) {
            params.put("caller_name", CALLER_NAME);
        }
        Call<SettingsResponse> call = api.fetchSettings(true, params);
        SettingsResponse settingsResponse = null;
        try {
            // execute() blocks the calling thread. Any exception from it or from f() is logged and
            // leaves settingsResponse null.
            settingsResponse = call.execute().f();
        } catch (Exception exception) {
            Timber.tag(TAG).w(exception.toString());
        }
        // A null or unsuccessful reply gives a Response with success false and no settingsData.
        if (settingsResponse == null || !settingsResponse.isSuccess()) {
            Response response = new Response();
            response.success = false;
            return response;
        }
        return constructSettingsData(settingsResponse);
    }

    private Response constructSettingsData(SettingsResponse settingsResponse) {
        // When data is null this returns null, so request() returns null instead of a Response,
        // even though message said success.
        if (settingsResponse.data != null) {
            Response response = new Response();
            try {
                // A missing settings tree becomes an empty JSONObject, so settingsData is never
                // built from null here.
                JSONObject appSettings = settingsResponse.data.settings != null
                        ? new JSONObject(settingsResponse.data.settings.toString())
                        : new JSONObject();
                // request() already checked isSuccess(), so this is true on this path.
                response.success = settingsResponse.isSuccess();
                response.settingsData = new SettingsData(appSettings, null);
                response.vidInfo = settingsResponse.data.vidInfo != null
                        ? new JSONObject(settingsResponse.data.vidInfo.toString())
                        : new JSONObject();
            } catch (Exception exception) {
                // If either JSONObject cannot be built, the Response is still returned with only
                // the fields set before the failure.
                Timber.tag(TAG).w(exception.toString());
            }
            return response;
        }
        return null;
    }
}
