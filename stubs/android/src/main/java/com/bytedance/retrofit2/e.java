package com.bytedance.retrofit2;

/** Stand-in for TTNet's Retrofit: the callback of {@link Call#enqueue}, called on a worker thread. */
public interface e<T> {
    /** An HTTP answer arrived (any status). */
    void a(Call<T> call, y<T> response);

    /** No answer: the request could not be sent, or the body could not be read or converted. */
    void a(Call<T> call, Throwable failure);
}
