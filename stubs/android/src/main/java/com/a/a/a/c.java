package com.a.a.a;

import org.json.JSONObject;

/** Stand-in for the cloud log's consumer: collects the files of a requested range and tells how it went. */
public interface c {
    /** The files to upload for the range start..end (epoch seconds) and the request's params. */
    java.util.List<String> a(long start, long end, JSONObject params);

    /** The result of the last collection. */
    com.a.a.c.b_2 a();
}
