package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's monitor collect (/monitor/collect/, exceptions under it too): takes
 * {"header": {...}, "data": [records]} and answers how many records it took (500 for another body).
 */
public final class MonitorCollectEndpoint implements SdkServer.Endpoint {
    @Override
    public String answer(SdkServer.Request request) {
        // a body that is no such JSON throws, which the server answers with 500
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.addProperty("count", body.has("data") ? body.getAsJsonArray("data").size() : 0);
        return reply.toString();
    }

    /** The query's parameters, decoded; an empty map for none. */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
