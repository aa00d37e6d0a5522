package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for TTNet's Retrofit: a typed output, the body of a request. */
public interface g {
    String mimeType();

    /** The length in bytes, or -1 when unknown. */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
