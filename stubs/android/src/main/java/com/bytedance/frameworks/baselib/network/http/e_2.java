package com.bytedance.frameworks.baselib.network.http;

/** Stand-in for TTNet's base library: holder of the process-side hook types. */
public final class e_2 {
    private e_2() {
    }

    /**
     * The process callback handed to {@code TTNetInit.tryInitTTNet}: it adds the process's common
     * parameters to URLs (for requests marked {@code @AddCommonParam}) and is told of every
     * request TTNet finished, with its record {@code T}.
     */
    public interface b_2<T> {
        /** The URL with the common parameters added. */
        String a(String url, boolean isPost);

        /** A request finished (answered or failed). */
        void a(T requestInfo);
    }
}
