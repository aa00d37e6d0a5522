/*
 * Appends timestamped lines to one log file whose path sits in a static field, so the most
 * recently constructed instance picks the file for every instance. The constructor empties the log
 * by deleting and recreating the file and its parent directories. Each trace call then recreates
 * the file if missing, opens it for append, writes one line and closes it, so no stream stays open
 * between calls.
 */
package com.bytedance.apm.plugin.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

/**
 * Writes log lines to a file.
 */
public class FileLogImpl {
    private PrintWriter printWriter;
    private static String logFileName;
    public FileLogImpl(String logFilePath){
        logFileName=logFilePath;
        System.out.println("apm===> logFilePath is "+logFilePath);
        try {
            // Only the local path falls back to "apmlog"; logFileName keeps the raw value, and
            // trace applies the same fallback, so both reach one file.
            if (logFilePath == null || logFilePath.isEmpty()){
                logFilePath = "apmlog";
            }
            File logFile=new File(logFilePath);
            // Deleting here means every new instance starts with an empty log, discarding lines
            // written earlier.
            if(logFile.exists()){
                logFile.delete();
            }
            if (!logFile.exists()) {
                if (logFile.getParentFile() != null && (!logFile.getParentFile().exists() || !logFile.getParentFile().isDirectory())){
                    logFile.getParentFile().mkdirs();
                }
                try {
                    logFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static logFileName and rebuilds the file and any missing parent directories if it
     * was removed after construction.
     */
    private synchronized void ensureFileExist(String fileName){
        File logFile= new File(logFileName);

        if (!logFile.exists()) {
            if(logFile.getParentFile() != null && (!logFile.getParentFile().exists() || !logFile.getParentFile().isDirectory())) {
                logFile.getParentFile().mkdirs();
            }
            try {
                logFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    public synchronized void trace(final String level, final String message) {
        final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
        try {
            if (logFileName == null || logFileName.isEmpty()){
                logFileName = "apmlog";
            }
            ensureFileExist(logFileName);
            // Example: trace("warn", "x") on thread main at 09:05:00 appends
            // "[09:05:00][main][warn] x" followed by a newline.
            printWriter = new PrintWriter(
                    new FileOutputStream(
                            logFileName,
                            true) /* append */);
            /*
             * Format:
             * [HH:mm:ss][thread][level] message
             */
            printWriter.write(
                    "[" + simpleDateFormat.format(System.currentTimeMillis()) + "]" +
                            "[" + Thread.currentThread().getName() + "]" +
                            "[" + level + "]" +
                            " " + message + "\n");
            printWriter.flush();
            printWriter.close();
        } catch (FileNotFoundException e){
            e.printStackTrace();
        }

    }
}
