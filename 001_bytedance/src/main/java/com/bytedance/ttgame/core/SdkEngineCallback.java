package com.bytedance.ttgame.core;

/** The result of the SDK's start: the server device id and a code (0 = success). */
public class SdkEngineCallback {
    public String did;
    public int code;
}
