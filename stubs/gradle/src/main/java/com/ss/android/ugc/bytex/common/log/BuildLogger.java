package com.ss.android.ugc.bytex.common.log;

/**
 * Stand-in for the plugin framework's build logger: writes each line to the console, prefixed with
 * the plugin's name and the level.
 */
public class BuildLogger implements ILogger {
    private final String name;

    public BuildLogger(String name) {
        this.name = name;
    }

    @Override
    public void i(String msg) {
        System.out.println("[" + name + "] I " + msg);
    }

    @Override
    public void d(String msg) {
        System.out.println("[" + name + "] D " + msg);
    }

    @Override
    public void d(String tag, String msg) {
        System.out.println("[" + name + "] D " + tag + ": " + msg);
    }
}
