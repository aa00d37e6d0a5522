package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the utility library's pluggable HTTP client. The program installs one
 * implementation with {@link #a(m)}; AppLog sends through {@link #a()}.
 */
public abstract class m {
    private static volatile m client;

    /** Per-request context handed to the client; may be null. */
    public static class a_2 {
    }

    public static void a(m installed) {
        client = installed;
    }

    /** The installed client, or null. */
    public static m a() {
        return client;
    }

    /** GET. */
    public abstract String a(String url, Map<String, String> header, a_2 context) throws Exception;

    /** Form POST. */
    public abstract String a(String url, List<Pair<String, String>> params, Map<String, String> header, a_2 context);

    /** Raw POST. */
    public abstract String a(String url, byte[] body, Map<String, String> header, a_2 context) throws d_2;
}
