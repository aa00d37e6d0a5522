package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for TTNet's Retrofit: a typed input, the body of a response. */
public interface f {
    /** The media type, or null when the server sent none. */
    String mimeType();

    InputStream in() throws IOException;
}
