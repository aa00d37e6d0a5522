package com.ss.android.ugc.bytex.transformer.processor;

import com.ss.android.ugc.bytex.transformer.cache.FileData;

/**
 * Stand-in for the plugin framework's {@code Output}: what a file-processor chain gives back.
 */
public class Output {
    private final FileData fileData;

    public Output(FileData fileData) {
        this.fileData = fileData;
    }

    public FileData getFileData() {
        return fileData;
    }
}
