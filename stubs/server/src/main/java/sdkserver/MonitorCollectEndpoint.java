package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * Stand-in for the SDK server's monitor collect (/monitor/collect/, exceptions under it too): takes
 * {"header": {...}, "data": [records]} and answers how many records it took (500 for another body).
 */
final class MonitorCollectEndpoint implements SdkServer.Endpoint {
    @Override
    public String answer(SdkServer.Request request) {
        // a body that is no such JSON throws, which the server answers with 500
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.addProperty("count", body.has("data") ? body.getAsJsonArray("data").size() : 0);
        return reply.toString();
    }
}
