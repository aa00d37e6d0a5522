package sdkserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for the SDK server's log upload (/monitor/collect/c/logcollect): one log file per request, named in the query with its scene. */
final class LogUploadEndpoint implements SdkServer.Endpoint {
    @Override
    public String answer(SdkServer.Request request) {
        Map<String, String> query = request.params();
        if (query.getOrDefault("scene", "").isEmpty() || query.getOrDefault("file_name", "").isEmpty()) {
            throw new IllegalArgumentException("scene and file_name are required");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.addProperty("scene", query.get("scene"));
        reply.addProperty("file_name", query.get("file_name"));
        reply.addProperty("bytes", request.body.getBytes(StandardCharsets.UTF_8).length);
        return reply.toString();
    }
}
