/*
 * Starts the SDK core once for the class against a local SdkServer and checks the network start
 * through its effects. These are the TTNet depend and the Cronet adapter it installs, the depend's
 * records, events and stored values, the identity the adapter reports, and the HTTP client
 * returned by m.a(). Requests reach the server through the ttnet.redirect system property. Tests
 * that point the property elsewhere restore it in a finally block, because the later tests share
 * the same server and the same started SDK. start() is guarded by the static server field.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.bytedance.common.utility.m;
import com.bytedance.ttgame.core.R;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;
import com.bytedance.ttgame.sdk.module.core.internal.network.impl.DefaultNetworkHandler;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.d_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import sdkserver.EventLogEndpoint;
import sdkserver.SdkServer;

/** The SDK's network start (TTNet, its depends, AppLog's client), started once as a host does. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStartTest {
    /**
     * The endpoint the client tests call. The server is expected to answer the header GET with
     * code 0 and the form POST with code 1.
     */
    private static final String STATUS = "https://sdk-gateway.example/gsdk/misc/emulator_status";
    private static SdkServer server;
    /**
     * Written by the init callback and polled by start(), so a non-null value marks that the
     * device has an id.
     */
    private static String did;

    /** Starts the server and the SDK, and waits for the device id and the first event batch. */
    private static void start() throws Exception {
        if (server != null) {
            return;
        }
        server = SdkServer.start(0);
        server.setQuiet(true);
        System.setProperty("ttnet.redirect", server.baseUrl());
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.packageName = "com.example.game";
        SdkCoreData.getInstance().init(RuntimeEnvironment.getApplication(), config, result -> did = result.did);
        // Waits for the device id and for a first request to /service/2/app_log/, so each test
        // runs after both have happened.
        StartSupport.await("start", () -> did != null && !server.received("/service/2/app_log/").isEmpty());
    }

    @Test
    public void startSetsTtnetUpOnceWithTheDependsAndTheRetrofitService() throws Exception {
        start();
        // Captured before NetworkInitializer.init runs a second time; the assertSame below shows
        // that the repeated start keeps the same depend.
        Object depend = TTNetInit.getTTNetDepend();
        assertTrue(depend instanceof TTNetDependImpl);
        // Both lookups must return the one CronetDependAdapter singleton.
        assertSame(CronetDependAdapter.INSTANCE, org.chromium.d.a().getAdapter());
        assertSame(CronetDependAdapter.INSTANCE, org.chromium.c.a().b());
        assertTrue(ModuleManager.INSTANCE.getService(IRetrofitService.class) != null);

        NetworkInitializer.init(RuntimeEnvironment.getApplication(), new DefaultNetworkHandler());
        assertSame(depend, TTNetInit.getTTNetDepend());
    }

    /** TTNet asks the depend for hosts and config (GET); records go to the monitors, events to AppLog, values to "gsdk". */
    @Test
    public void ttnetWorksThroughTheDepend() throws Exception {
        start();
        d_2 depend = TTNetInit.getTTNetDepend();
        Application app = RuntimeEnvironment.getApplication();
        assertNull(depend.a(0, "https://dm16.oversea-api.example/no/such/path"));
        depend.a(app, (JSONObject) null);
        depend.a("api_error", null);
        // collected() writes the url field through JsonElement's toString, which keeps the JSON
        // quotes. The check therefore starts with the opening quote and matches the URL as a
        // prefix without the closing one.
        String config = "api_all \"https://dm16.oversea-api.example/network/config/";
        // Waits for the network/config record in both monitors, for the api_error record of the
        // unserved path, and for ttnet_init at the APM.
        StartSupport.await("records", () -> collected().contains("apm " + config) && collected().contains("sdk " + config)
                && collected().contains("apm api_error \"https://dm16.oversea-api.example/no/such/path") && collected().contains("apm ttnet_init"));
        depend.a(0, "https://dm16.oversea-api.example/network/config/");
        List<SdkServer.Request> configs = server.received("/network/config/");
        // Takes the latest /network/config/ request. Its user agent must begin with the package
        // name set in start(), and its query must name the platform.
        SdkServer.Request request = configs.get(configs.size() - 1);
        assertTrue(request.headers.getFirst("User-Agent").startsWith("com.example.game/"));
        assertTrue(request.query.contains("device_platform=android"));

        depend.a(app, "ttnet_config", "fail", null);
        // Polls the uploaded events until a mgame_ttnet_config event appears whose params begin
        // with params_for_special.
        StartSupport.await("mgame_ttnet_config", () -> EventLogEndpoint.events(server).toString().contains("mgame_ttnet_config\",\"params\":{\"params_for_special\""));

        // The test expects the String and the Integer to be kept in the gsdk preferences, and the
        // plain Object not to be kept, so reading "other" gives back the fallback "none".
        depend.a(app, Map.of("host", "h1", "count", 7, "other", new Object()));
        assertEquals("h1", app.getSharedPreferences("gsdk", 0).getString("host", null));
        assertEquals(7, depend.a(app, "count", 0));
        assertEquals("none", depend.a(app, "other", "none"));
    }

    /** Each record the monitors (APM, SDK monitor) uploaded: monitor, log type and URL, one a line. */
    private static String collected() {
        // Rebuilt from every received collect request on each call, so an await that polls it sees
        // uploads as they arrive.
        StringBuilder all = new StringBuilder();
        for (SdkServer.Request request : server.received("/monitor/collect/")) {
            for (JsonElement record : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject fields = record.getAsJsonObject();
                all.append(request.query == null ? "apm " : "sdk ").append(fields.get("log_type").getAsString())
                        .append(' ').append(fields.get("url")).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void cronetAdapterAnswersWithTheSdksIdentity() throws Exception {
        start();
        CronetDependAdapter cronet = CronetDependAdapter.INSTANCE;
        // did is the value the init callback delivered in start(), so the adapter and the callback
        // must agree on the device id.
        assertEquals(did, cronet.getDeviceId());
        assertTrue(cronet.getIId().length() > 0);
        assertEquals(cronet.getVersionCode(), cronet.getUpdateVersionCode());
    }

    /** AppLog's client (its raw POST registered the device): GET, form POST, and errors. */
    @Test
    public void appLogClientSendsGetFormPostAndRawPost() throws Exception {
        start();
        // The object returned must be the SDK's RetrofitHttpClient, so every call below goes
        // through it.
        m client = m.a();
        assertTrue(client instanceof RetrofitHttpClient);

        assertTrue(client.a(STATUS, Map.of("X-Game", "g1"), null).contains("\"code\":0"));
        // Both fields are named level, and the server must receive the body level=7.
        List<Pair<String, String>> fields = List.of(Pair.create("level", "1"), Pair.create("level", "7"));
        assertTrue(client.a(STATUS, fields, null, null).contains("\"code\":1"));
        List<SdkServer.Request> received = server.received("/gsdk/misc/emulator_status");
        // received is in arrival order: the header GET comes first and the form POST second.
        assertEquals("g1", received.get(0).headers.getFirst("X-Game"));
        assertEquals("level=7", received.get(1).body);

        // A path the server does not serve is expected to give null rather than throw.
        assertNull(client.a("https://sdk-gateway.example/no/such/path", (Map<String, String>) null, null));
        // Binding port 0 and closing the socket at once leaves a local port with nothing
        // listening, so connections there are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ttnet.redirect", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // With the connection refused, the GET is expected to throw IOException, while the
            // form POST and the raw byte POST are each expected to return null.
            assertThrows(IOException.class, () -> client.a(STATUS, (Map<String, String>) null, null));
            assertNull(client.a(STATUS, fields, null, null));
            assertNull(client.a(STATUS, new byte[1], null, null));
        } finally {
            // Restored because later tests share the server and read the property.
            System.setProperty("ttnet.redirect", server.baseUrl());
        }
    }

    /** On AppLog's thread a certificate-date failure returns at once; the notice shows once. */
    @Test
    public void certificateDateFailureShowsTheNoticeOnceWithoutBlockingTheSender() throws Exception {
        start();
        System.setProperty("ttnet.redirect", expiredCertificateServer());
        try {
            // Two rounds in a row. Each send must return null within 20 seconds, and the main
            // looper is idled after each send so a posted toast can show. The count of 1 below
            // then means the second failure showed no toast of its own.
            for (int i = 0; i < 2; i++) {
                // Run on a thread of its own rather than the test's thread, and FutureTask lets
                // get() put a limit on the wait.
                FutureTask<String> send = new FutureTask<>(() -> m.a().a(STATUS, new byte[1], null, null));
                new Thread(send).start();
                assertNull(send.get(20, TimeUnit.SECONDS));
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setProperty("ttnet.redirect", server.baseUrl());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cert_date_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** An HTTPS server whose certificate, from a CA this process trusts, expired two days ago. */
    private static String expiredCertificateServer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "expired.p12");
        // One PKCS12 store holds all the keys. bc:c marks the ca key as a CA, and the leaf's
        // certificate is signed by it, starting three days back and valid for one day, so it ended
        // two days ago.
        String keytool = System.getProperty("java.home") + "/bin/keytool -keystore " + file + " -storepass secret -keyalg EC ";
        Process process = new ProcessBuilder("sh", "-c", keytool + "-genkeypair -alias ca -dname CN=ca -ext bc:c && "
                + keytool + "-genkeypair -alias leaf -dname CN=leaf && " + keytool + "-certreq -alias leaf | "
                + keytool + "-gencert -alias ca -startdate -3d -validity 1 | " + keytool + "-importcert -alias leaf")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A non-zero exit means one of the chained keytool steps failed.
        assertEquals(0, process.waitFor());
        char[] secret = "secret".toCharArray();
        KeyStore keys = KeyStore.getInstance(file, secret);
        // Only the CA is trusted, so the handshake can build the chain and then fails on the date
        // rather than on an unknown issuer.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("ca", keys.getCertificate("ca"));
        KeyStore served = KeyStore.getInstance("PKCS12");
        served.load(null, null);
        // The served chain is the leaf certificate alone, under the same password as the file.
        served.setKeyEntry("leaf", keys.getKey("leaf", secret), secret, new Certificate[] {keys.getCertificate("leaf")});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(served, secret);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Installs the context as the default for HttpsURLConnection; this is how the process
        // comes to trust the CA.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // No handler is registered on the server.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.start();
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }
}
