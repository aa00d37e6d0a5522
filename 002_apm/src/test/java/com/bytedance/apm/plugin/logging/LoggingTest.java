/*
 * Checks each logger against its level: FileLogger appends timestamped lines to a file, MemLogger
 * prints prefixed lines to standard error, and messages below the set level are dropped.
 */
package com.bytedance.apm.plugin.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileLoggerAppendsTheLevelsItsLevelLetThrough() throws IOException {
        // The logs folder is never created here, so the file can only be read if the logger makes
        // its parent folder.
        File file = new File(tmp.getRoot(), "logs/apm.log");
        FileLogger logger = new FileLogger(file.getPath());
        logger.setLevel(ILogger.WARNING);
        logger.info("hidden");
        logger.warn("disk ", "low");
        logger.error("failed");
        String log = new String(Files.readAllBytes(file.toPath()));
        assertFalse(log, log.contains("hidden"));
        // (?s) lets .* cross the newline, so the warn line must come first and the error line
        // last, each ending in a newline.
        assertTrue(log, log.matches("(?s)\\[\\d\\d:\\d\\d:\\d\\d]\\[[^]]+]\\[warn] disk low\n.*\\[error] failed\n"));
    }

    @Test
    public void memLoggerPrintsEachLevelUnderItsOwnPrefix() {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            MemLogger logger = new MemLogger();
            logger.warn("slow");
            logger.error("broken");
            logger.setLevel(ILogger.ERROR);
            // Logged after the level rose to ERROR, so it is absent from the expected text.
            logger.warn("muted");
        } finally {
            System.setErr(err);
        }
        // Line separators are normalized to \n before comparing.
        assertEquals("[uaq.warn] slow\n[uaq.error] broken\n", printed.toString().replace(System.lineSeparator(), "\n"));
    }
}
