package com.ss.android.ugc.bytex.transformer.cache;

import java.io.File;

/**
 * Stand-in for the plugin framework's file cache of one transform input: the directory whose files
 * the transform reads.
 */
public class FileCache {
    private final File file;

    public FileCache(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
