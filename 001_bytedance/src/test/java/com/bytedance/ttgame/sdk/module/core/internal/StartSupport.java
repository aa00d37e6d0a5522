package com.bytedance.ttgame.sdk.module.core.internal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** The server stand-in for the start's tests, and waiting for what the SDK's threads do. */
public final class StartSupport {
    static final String REGISTER = "/service/2/device_register/";
    private static SdkServer server;

    private StartSupport() {
    }

    /** Starts the server once per test process and points the SDK at it. */
    static SdkServer server() throws IOException {
        if (server == null) {
            server = SdkServer.start(0);
            server.setQuiet(true);
            System.setProperty("ttnet.redirect", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first event log batch the server took whose body has the text. */
    static JSONObject awaitBatch(String text) throws Exception {
        String[] body = new String[1];
        await(text, () -> {
            for (SdkServer.Request request : server.received("/service/2/app_log/")) {
                if (request.body.contains(text)) {
                    body[0] = request.body;
                    return true;
                }
            }
            return false;
        });
        return new JSONObject(body[0]);
    }

    /** The event of that name from the event log batches the server took. */
    static JSONObject awaitEvent(String name) throws Exception {
        JSONArray events = awaitBatch("\"" + name + "\"").getJSONArray("event_v3");
        for (int i = 0; i < events.length(); i++) {
            if (name.equals(events.getJSONObject(i).getString("event"))) {
                return events.getJSONObject(i);
            }
        }
        throw new AssertionError(name);
    }

    /** The ids the server holds for the last registered device: a known device gets its ids again. */
    static JSONObject serverIds() throws Exception {
        List<SdkServer.Request> registers = server.received(REGISTER);
        SdkServer.Request register = registers.get(registers.size() - 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + register.path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(register.body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
