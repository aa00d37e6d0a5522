/*
 * Checks the LogManager writer. Before init, log returns 1 and upload returns false. After init,
 * lines are written to .hot files under files/alog, and upload posts them to the local server with
 * scene gm_dev_log and then removes the .hot files. The cloud log consumer's file lookup by time
 * range is checked, and so is writing through LogBridge at every level and through a Timber
 * ReleaseTree. Each test clears the initSuccess flag by reflection and runs its own server, which
 * the ttnet.redirect property points the SDK at.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.framework.module.network.log.ReleaseTree;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import sdkserver.SdkServer;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getFilesDir(), "alog");
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // LogManager is a process-wide object: each test starts it uninitialised
        java.lang.reflect.Field initialised = LogManager.class.getDeclaredField("initSuccess");
        initialised.setAccessible(true);
        // Only this flag is reset, so init runs again in every test.
        initialised.setBoolean(null, false);
        server = SdkServer.start(0);
        System.setProperty("ttnet.redirect", server.baseUrl());
    }

    @After
    public void tearDown() {
        // The property is cleared and the server stopped, so nothing later in the process is sent
        // to a closed server.
        System.clearProperty("ttnet.redirect");
        server.stop();
    }

    /** Before init: 1 and false; after: lines written, and upload sends the range as gm_dev_log, then removes .hot files. */
    @Test
    public void logsAfterInitAndUploadsTheRange() throws Exception {
        // The early line is never written: the last assertion finds it in no .alog file.
        assertEquals(1, LogManager.INSTANCE.log(Level.INFO, "T", "early"));
        assertFalse(LogManager.INSTANCE.upload());
        // the SDK's start initialises the SDK monitor first, which makes upload possible
        com.bytedance.a.a.d.l.a(context, "MONITOR_APP_ID", new JSONObject(), null);
        LogManager.INSTANCE.init(context);
        // After init the same call returns 0 and writes the line as level letter, tag and message:
        // W/T: hello.
        assertEquals(0, LogManager.INSTANCE.log(Level.WARN, "T", "hello"));
        assertTrue(text(".hot").contains("W/T: hello"));
        // A .hot file the writer did not create, added before upload, must be removed too.
        File stray = new File(dir, "1.hot");
        Files.write(stray.toPath(), "left over".getBytes(StandardCharsets.UTF_8));

        assertTrue(LogManager.INSTANCE.upload());
        // The upload completes on other threads, so the server is polled for a logcollect request
        // with scene gm_dev_log whose body holds the line.
        StartSupport.await("gm_dev_log upload", () -> server.received("/monitor/collect/c/logcollect").stream()
                .anyMatch(r -> r.query.contains("scene=gm_dev_log") && r.body.contains("W/T: hello")));
        StartSupport.await(".hot files removed", () -> dir.list((d, name) -> name.endsWith(".hot")).length == 0);
        assertFalse(text(".alog").contains("early"));
    }

    @Test
    public void cloudLogConsumerAnswersWithTheFilesOfItsRange() throws Exception {
        LogManager.INSTANCE.init(context);
        LogManager.INSTANCE.log(Level.INFO, "T", "cloud");
        CloudLogConsumer consumer = new CloudLogConsumer();
        // now is in seconds, as are the bounds built from it below.
        long now = System.currentTimeMillis() / 1000;

        // The first window spans 60 seconds either side of now; the second runs from two hours to
        // one hour before now, before this test wrote anything.
        List<String> files = consumer.a(now - 60, now + 60, new JSONObject());
        assertEquals(1, files.size());
        assertTrue(Files.readString(new File(files.get(0)).toPath()).contains("I/T: cloud"));
        assertTrue(consumer.a().success);
        assertTrue(consumer.a(now - 7200, now - 3600, new JSONObject()).isEmpty());
        assertFalse(consumer.a().success);
    }

    /** Each level reaches its own ALog call; Timber reaches the bridge once ReleaseTree has it. */
    @Test
    public void logBridgePassesEachLevelAndReleaseTreeReachesIt() throws Exception {
        LogManager.INSTANCE.init(context);
        LogBridge bridge = new LogBridge();
        bridge.debug("B", "d");
        bridge.info("B", "i");
        bridge.warn("B", "w");
        bridge.error("B", "e");
        ReleaseTree.setALogContext(bridge);
        Timber.tag("R").w("from timber");

        // All five lines, the Timber one included, must be in the same .hot text.
        String text = text(".hot");
        for (String line : new String[]{"D/B: d", "I/B: i", "W/B: w", "E/B: e", "W/R: from timber"}) {
            assertTrue(line, text.contains(line));
        }
    }

    /**
     * Joins the text of every alog file with the suffix; the directory must exist, since listFiles
     * returns null otherwise.
     */
    private String text(String suffix) throws IOException {
        StringBuilder text = new StringBuilder();
        for (File file : dir.listFiles((d, name) -> name.endsWith(suffix))) {
            text.append(Files.readString(file.toPath()));
        }
        return text.toString();
    }
}
