package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK server's event log: takes AppLog's batches ({"header":{...},"event_v3":[...],"launch":[...],
 * "terminate":[...]}) and answers success; a batch without a device id is refused. The server
 * keeps the requests; {@link #events(SdkServer)} reads the events taken.
 */
public final class EventLogEndpoint implements SdkServer.Endpoint {
    static final String PATH = "/service/2/app_log/";

    @Override
    public String answer(SdkServer.Request request) {
        JsonObject reply = new JsonObject();
        if (!taken(JsonParser.parseString(request.body).getAsJsonObject())) {
            reply.addProperty("message", "device_id missing");
            return reply.toString();
        }
        reply.addProperty("message", "success");
        reply.addProperty("server_time", System.currentTimeMillis() / 1000);
        return reply.toString();
    }

    /** The v3 events of every batch the server took, in order. */
    public static List<JsonObject> events(SdkServer server) {
        List<JsonObject> all = new ArrayList<>();
        for (SdkServer.Request request : server.received(PATH)) {
            JsonObject batch = JsonParser.parseString(request.body).getAsJsonObject();
            if (taken(batch)) {
                all.addAll(events(batch));
            }
        }
        return all;
    }

    private static boolean taken(JsonObject batch) {
        JsonObject header = batch.getAsJsonObject("header");
        return header != null && header.has("device_id") && !header.get("device_id").getAsString().isEmpty();
    }

    private static List<JsonObject> events(JsonObject batch) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = batch.getAsJsonArray("event_v3");
        if (array != null) {
            for (JsonElement event : array) {
                list.add(event.getAsJsonObject());
            }
        }
        return list;
    }
}
