package sdkserver;

import com.google.gson.JsonObject;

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
        Map<String, String> query = request.params();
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
}
