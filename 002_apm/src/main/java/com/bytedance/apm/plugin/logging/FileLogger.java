/*
 * Logger that writes to a file through a FileLogImpl created for the given path. Each output
 * method joins its arguments without separators and hands the text to trace with a level name. It
 * does so only when the current level is at least that method's constant. log writes nothing.
 */
package com.bytedance.apm.plugin.logging;

public final class FileLogger implements ILogger {

    private int level = ILogger.DEBUG;
    private FileLogImpl fileLogImpl;
    public FileLogger(String logFileName){
        fileLogImpl=new FileLogImpl(logFileName);
    }
    /**
     * Initial StringBuilder capacity only; longer messages still grow the buffer.
     */
    private static final int MESSAGE_CAPACITY = 400;

    @Override
    public void info(String... message) {
        if (level >= ILogger.INFO) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);

            // Example: info("a", "b") writes "ab"; a null argument appends "null", and a call with
            // no arguments still writes an empty message.
            for (String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("info", strMessage.toString());
        }
    }

    @Override
    public void debug(String... message) {
        if (level >= ILogger.DEBUG) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);

            for (String it : message) {
                strMessage.append(it );
            }
            fileLogImpl.trace("debug",strMessage.toString());
        }
    }

    @Override
    public void warn(String... message) {
        if (level >= ILogger.WARNING) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);

            for (String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("warn",strMessage.toString());
        }
    }

    @Override
    public void error(String... message) {
        if (level >= ILogger.ERROR) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);

            for (String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("error", strMessage.toString());
        }
    }

    @Override
    public void log(int flag, String... params) {
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(int level) {
        // Levels outside 1 to 4 fall back to DEBUG with a notice on standard error, so 0 or 5
        // become 4; setLevel(2) keeps only warn and error output.
        if (level > ILogger.DEBUG || level < ILogger.ERROR) {
            System.err.println("your logLevel set wrong, may be out of 1~4. so set logLevel to default value 4(DEBUG)");
            this.level = ILogger.DEBUG;
        } else {
            this.level = level;
        }
    }
}
