package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK server's device register: the body is AppLog's {"header":{...}}. A device is known by its aid, clientudid
 * and openudid; a new one gets a new device id and install id, a known one the same ids again. An unknown device that brings a
 * device id from an earlier registration (this server keeps none across runs) keeps it.
 */
final class DeviceRegisterEndpoint implements SdkServer.Endpoint {
    private final Map<String, long[]> devices = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(7_000_000_000_000_000_000L
            + ThreadLocalRandom.current().nextLong(1_000_000_000_000L) * 1000);

    @Override
    public String answer(SdkServer.Request request) {
        JsonObject header = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("header");
        String key = text(header, "aid") + "/" + text(header, "clientudid") + "/" + text(header, "openudid");
        boolean[] isNew = {false};
        long[] ids = devices.computeIfAbsent(key, k -> {
            String brought = text(header, "device_id");
            isNew[0] = !brought.matches("[1-9][0-9]*");
            return new long[]{isNew[0] ? nextId.incrementAndGet() : Long.parseLong(brought), nextId.incrementAndGet()};
        });
        JsonObject reply = new JsonObject();
        reply.addProperty("device_id", ids[0]);
        reply.addProperty("install_id", ids[1]);
        reply.addProperty("new_user", isNew[0] ? 1 : 0);
        reply.addProperty("server_time", System.currentTimeMillis() / 1000);
        return reply.toString();
    }

    private static String text(JsonObject header, String key) {
        return header.has(key) && !header.get(key).isJsonNull() ? header.get(key).getAsString() : "";
    }
}
