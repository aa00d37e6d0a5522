package com.ss.android.ugc.bytex.transformer.processor;

import com.ss.android.ugc.bytex.transformer.cache.FileCache;
import com.ss.android.ugc.bytex.transformer.cache.FileData;

/**
 * Stand-in for the plugin framework's {@code Input}: a file handed along a file-processor chain,
 * with the input ({@code content}) that holds it.
 */
public class Input {
    public final FileCache content;
    private final FileData fileData;

    public Input(FileCache content, FileData fileData) {
        this.content = content;
        this.fileData = fileData;
    }

    public FileData getFileData() {
        return fileData;
    }
}
