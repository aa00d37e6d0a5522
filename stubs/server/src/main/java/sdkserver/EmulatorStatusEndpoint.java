package sdkserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the SDK server's emulator check ({@code /gsdk/misc/emulator_status}): tells from the
 * device model and brand in the request's common parameters ({@code device_type},
 * {@code device_brand}) whether the device is an emulator. Without them it answers code 1.
 */
final class EmulatorStatusEndpoint implements SdkServer.Endpoint {
    private static final String[] EMULATOR_MARKS = {"emulator", "sdk_gphone", "google_sdk", "generic", "goldfish",
            "ranchu", "vbox", "genymotion"};

    @Override
    public String answer(SdkServer.Request request) {
        Map<String, String> query = parseQuery(request.query);
        String model = query.get("device_type");
        String brand = query.get("device_brand");
        JsonObject answer = new JsonObject();
        if (model == null && brand == null) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "device_type missing");
            return answer.toString();
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_emulator", isEmulator(model) || isEmulator(brand));
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer.toString();
    }

    private static boolean isEmulator(String value) {
        if (value == null) {
            return false;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        for (String mark : EMULATOR_MARKS) {
            if (lower.contains(mark)) {
                return true;
            }
        }
        return false;
    }

    /** The decoded query parameters (the first value of each name). */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(name, value);
        }
        return values;
    }
}
