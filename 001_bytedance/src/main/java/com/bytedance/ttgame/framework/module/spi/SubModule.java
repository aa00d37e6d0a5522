package com.bytedance.ttgame.framework.module.spi;

/** An optional part of the SDK that the start sets going. */
public interface SubModule {
    void start();
}
