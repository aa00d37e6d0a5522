package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the SDK server's monitor settings (/monitor/appmonitor/v2/settings): the log type switches from the server's own
 * table, for the aid and device in the query.
 */
final class MonitorSettingsEndpoint implements SdkServer.Endpoint {
    /** Log type -> 1 (on) or 0 (off); one table for every aid. */
    private static final Map<String, Integer> LOG_TYPES = Map.of("api_all", 1, "api_error", 1);

    @Override
    public String answer(SdkServer.Request request) {
        Map<String, String> query = request.params();
        JsonObject switches = new JsonObject();
        LOG_TYPES.forEach(switches::addProperty);
        JsonObject data = new JsonObject();
        data.addProperty("aid", query.getOrDefault("aid", ""));
        data.addProperty("device_id", query.getOrDefault("device_id", ""));
        data.add("allow_log_type", switches);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply.toString();
    }
}
