package com.ss.android.ugc.bytex.transformer.cache;

/**
 * Stand-in for the plugin framework's {@code FileData}: one input file, by its path relative to
 * its input; a deleted file is left out of the output.
 */
public class FileData {
    private final String relativePath;
    private final byte[] bytes;
    private boolean deleted;

    public FileData(String relativePath, byte[] bytes) {
        this.relativePath = relativePath;
        this.bytes = bytes;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void delete() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
