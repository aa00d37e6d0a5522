package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.EventLogEndpoint;
import sdkserver.SdkServer;

/**
 * Starts the server stand-in on this machine, points the SDK at it (ttnet.redirect), and runs the
 * example host app under Robolectric, then prints what the server received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RunExample {
    public static void main(String[] args) throws Exception {
        SdkServer server = SdkServer.start(0);
        server.setQuiet(true);
        System.setProperty("ttnet.redirect", server.baseUrl());
        Result result = JUnitCore.runClasses(RunExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.out.println("[example] the server received " + server.received().size() + " requests:");
        server.received().forEach(request -> System.out.println("  " + request.method + " " + request.path));
        System.out.println("[example] events the server received:");
        EventLogEndpoint.events(server).forEach(event -> System.out.println("  " + event));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The application has started the SDK; let its threads and main looper run until it answers. */
    @Test
    public void runHostApp() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (ExampleApplication.result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (ExampleApplication.result == null) {
            throw new AssertionError("the SDK did not call back");
        }
        System.out.println("[example] device id: " + ExampleApplication.result.did);
        Thread.sleep(3000); // AppLog sends its first batch of events
        shadowOf(Looper.getMainLooper()).idle();
    }
}
