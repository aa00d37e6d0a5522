package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the SDK server's settings ({@code GET /service/settings/v3/}): answers
 * {"message":"success","data":{"settings":{...},"vid_info":{...}}} with the SDK's settings when
 * caller_name=gsdk, else the app's, from this server's own data; vid_info names the settings
 * version and the device asking.
 */
final class SettingsEndpoint implements SdkServer.Endpoint {
    private final JsonObject sdkSettings = new JsonObject();
    private final JsonObject appSettings = new JsonObject();

    SettingsEndpoint() {
        sdkSettings.addProperty("monitor_domain_switch", false);
        sdkSettings.addProperty("fetch_interval_seconds", 3600);
        appSettings.addProperty("fetch_interval_seconds", 1800);
    }

    @Override
    public String answer(SdkServer.Request request) {
        Map<String, String> query = request.params();
        JsonObject settings = "gsdk".equals(query.get("caller_name")) ? sdkSettings : appSettings;
        JsonObject vidInfo = new JsonObject();
        vidInfo.addProperty("settings_version", Integer.toHexString(settings.toString().hashCode()));
        vidInfo.addProperty("device_id", query.getOrDefault("device_id", ""));
        JsonObject data = new JsonObject();
        data.add("settings", settings.deepCopy());
        data.add("vid_info", vidInfo);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply.toString();
    }
}
