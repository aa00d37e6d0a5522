package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the network-config service TTNet asks at start ({@code /network/config/}): a new
 * config version on each request, and the host it was asked on as the API host.
 */
final class NetConfigEndpoint implements SdkServer.Endpoint {
    private final AtomicInteger version = new AtomicInteger();

    @Override
    public String answer(SdkServer.Request request) {
        JsonArray hosts = new JsonArray();
        hosts.add(request.headers.getFirst("Host"));
        JsonObject data = new JsonObject();
        data.addProperty("config_version", version.incrementAndGet());
        data.add("api_hosts", hosts);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer.toString();
    }
}
