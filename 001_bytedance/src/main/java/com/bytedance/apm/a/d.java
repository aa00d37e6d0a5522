package com.bytedance.apm.a;

/** Called by the log upload before it collects the files, so that they are on disk. */
public interface d {
    void a();
}
