package com.bytedance.retrofit2;

/** Stand-in for TTNet's Retrofit: one request, run once, blocking or in the background. */
public interface Call<T> {
    /** Sends the request on this thread; throws when no answer could be had. */
    y<T> execute() throws Exception;

    /** Sends the request on the Retrofit's executor and reports to the callback. */
    void enqueue(e<T> callback);
}
