package com.bytedance.ttgame.framework.module.callback;

/** Delivers the result of an asynchronous SDK call. */
public interface ICallback<T> {
    void onSuccess(T result);
}
