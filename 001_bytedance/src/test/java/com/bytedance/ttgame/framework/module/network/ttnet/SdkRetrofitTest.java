/*
 * Drives the SDK's Retrofit instances against a local recording server, reached because
 * ttnet.redirect points the network layer at it. setUp registers a common-parameters service that
 * appends the device model and brand, and initialises TTNet with the default network handler. Each
 * test then registers a RetrofitServiceImpl, with or without the BOE flag, and builds a Retrofit
 * for a fixed base URL. The received logs show its requests reaching the local server. The tests
 * cover a typed API call, LiveData answers including HTTP and connection errors, and
 * RetrofitHelper's form posts and streamed bodies.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.mime.f;
import com.bytedance.ttgame.framework.module.applog.AppLogServiceRegistry;
import com.bytedance.ttgame.framework.module.applog.IAppLogService;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;
import com.bytedance.ttgame.sdk.module.core.internal.network.impl.DefaultNetworkHandler;
import com.bytedance.ttgame.sdk.module.emulator.EmulatorApi;
import com.bytedance.ttgame.sdk.module.emulator.EmulatorResponse;
import com.bytedance.ttnet.TTNetInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** The SDK's Retrofits (IRetrofitService and RetrofitHelper) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkRetrofitTest {
    private static final String EMULATOR_STATUS = "/gsdk/misc/emulator_status";
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(0);
        server.setQuiet(true);
        System.setProperty("ttnet.redirect", server.baseUrl());
        // AppLog's part: the common parameters name the device.
        AppLogServiceRegistry.getInstance().register(IAppLogService.class, new DeviceParams());
        Application app = RuntimeEnvironment.getApplication();
        TTNetInit.tryInitTTNet(app, app, new DefaultNetworkHandler(), null, null, false);
    }

    @After
    public void tearDown() {
        System.clearProperty("ttnet.redirect");
        server.stop();
    }

    @Test
    public void emulatorStatusReachesTheServerWithUserAgentAndBoeHeaderAndIsParsed() throws Exception {
        // The model travels to the server as device_type through the common parameters, and the
        // parsed answer reports an emulator for it.
        ShadowBuild.setModel("sdk_gphone64_x86_64");
        EmulatorResponse response = sdkRetrofit(true).create(EmulatorApi.class).whetherDeviceIsSimulator(true).execute().f();

        assertTrue(response.isSuccess());
        assertTrue(response.data.isEmulator);
        SdkServer.Request request = server.received(EMULATOR_STATUS).get(0);
        // The User-Agent begins with the package name and version given to RetrofitServiceImpl. It
        // ends with "; " followed by what b.a.d_2.a() returns.
        assertTrue(request.headers.getFirst("User-Agent"), request.headers.getFirst("User-Agent").startsWith("com.example.game/1.2 "));
        assertTrue(request.headers.getFirst("User-Agent").endsWith("; " + b.a.d_2.a()));
        // With the BOE flag on, X-TT-ENV carries the environment name given to the service.
        assertEquals("boe_game", request.headers.getFirst("X-TT-ENV"));
    }

    @Test
    public void withoutBoeOrCommonParamsNeitherIsSent() throws Exception {
        // With the flag off and false passed to whetherDeviceIsSimulator, the common parameters
        // are left out, so the request has no query string at all. It also has no X-TT-ENV header,
        // and the answer is neither a success nor carries data.
        EmulatorResponse response = sdkRetrofit(false).create(EmulatorApi.class).whetherDeviceIsSimulator(false).execute().f();

        assertFalse(response.isSuccess());
        assertNull(response.data);
        SdkServer.Request request = server.received(EMULATOR_STATUS).get(0);
        assertNull(request.query);
        assertNull(request.headers.getFirst("X-TT-ENV"));
    }

    @Test
    public void liveDataDeliversTheAnswer() throws Exception {
        ApiResponse<String> response = await(sdkRetrofit(false).create(RetrofitApi.class)
                .getLiveData(true, "gsdk/misc/emulator_status", null, null, null));

        assertTrue(response.isSuccessful());
        assertTrue(response.body, response.body.contains("\"is_emulator\":false"));
    }

    @Test
    public void liveDataDeliversHttpErrorsAndUnreachableHostsAsErrors() throws Exception {
        RetrofitApi api = sdkRetrofit(false).create(RetrofitApi.class);

        // A 404 arrives as a response with code 404, no body and an error message, not as an
        // exception.
        ApiResponse<String> notFound = await(api.getLiveData(false, "no/such/path", null, null, null));
        assertEquals(404, notFound.code);
        assertNull(notFound.body);
        assertNotNull(notFound.errorMessage);

        // Binding and then closing a ServerSocket yields a port with no listener, so the redirect
        // points at an address that refuses connections. That failure arrives as code -1 with an
        // error message.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ttnet.redirect", "http://127.0.0.1:" + closed.getLocalPort());
        }
        ApiResponse<String> unreachable = await(api.getLiveData(false, "gsdk/misc/emulator_status", null, null, null));
        assertFalse(unreachable.isSuccessful());
        assertEquals(-1, unreachable.code);
        assertNotNull(unreachable.errorMessage);
    }

    @Test
    public void retrofitHelperPostsFormsAndStreamsAnswers() throws Exception {
        // RetrofitHelper builds its own Retrofit for the same base URL, and its requests also land
        // in the local server's log.
        RetrofitApi api = RetrofitHelper.create("https://gsdk.example/").a(RetrofitApi.class);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("role", "a b");
        fields.put("level", "7");

        // The LinkedHashMap keeps field order, and form encoding turns the space into +, giving
        // role=a+b&level=7.
        String posted = api.doPost(0, "gsdk/misc/emulator_status", null, fields).execute().f();
        f streamed = api.get(false, "gsdk/misc/emulator_status", null, null, null).execute().f();

        List<SdkServer.Request> received = server.received(EMULATOR_STATUS);
        assertEquals("POST", received.get(0).method);
        assertEquals("role=a+b&level=7", received.get(0).body);
        assertTrue(received.get(0).headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Both calls hit the same path, so the streamed GET body must equal the text the POST
        // returned.
        try (InputStream in = streamed.in()) {
            assertEquals(posted, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Registers a new RetrofitServiceImpl on each call, so the Retrofit built next uses this
     * test's BOE flag and the given package name and version.
     */
    private static IRetrofit sdkRetrofit(boolean boe) {
        ModuleManager.INSTANCE.registerService(IRetrofitService.class,
                new RetrofitServiceImpl("com.example.game", "1.2", boe, "boe_game"));
        return ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit("https://gsdk.example/");
    }

    /**
     * Observing forever makes the LiveData active. StartSupport.await then polls until getValue is
     * non-null, so a call that never answers makes the wait fail instead of returning null.
     */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        liveData.observeForever(value -> { });
        StartSupport.await("LiveData value", () -> liveData.getValue() != null);
        return liveData.getValue();
    }

    /** Adds the device's model and brand, as AppLog's common parameters do. */
    private static final class DeviceParams implements IAppLogService {
        @Override
        public String addCommonParams(String url, boolean post) {
            // Joins with & when the URL already has a query and with ? otherwise. For example,
            // path?x=1 becomes path?x=1&device_type=...&device_brand=..., with model and brand
            // URI-encoded.
            return url + (url.contains("?") ? "&" : "?") + "device_type=" + Uri.encode(Build.MODEL)
                    + "&device_brand=" + Uri.encode(Build.BRAND);
        }

        /**
         * The remaining members return null or do nothing; these tests rely only on
         * addCommonParams.
         */
        @Override
        public String getServerDeviceId() {
            return null;
        }

        @Override
        public String getInstallId() {
            return null;
        }

        @Override
        public void getSSIDs(Map<String, String> params) {
        }

        @Override
        public void tryWaitDeviceInit() {
        }

        @Override
        public void addCustomHeaders() {
        }

        @Override
        public String getPangoLinkChannel(Context context) {
            return null;
        }
    }
}
