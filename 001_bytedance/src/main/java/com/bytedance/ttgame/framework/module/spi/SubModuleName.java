package com.bytedance.ttgame.framework.module.spi;

/** Names under which sub-modules are registered in {@link ModuleManager}. */
public final class SubModuleName {
    public static final String DOWNLOAD = "download";

    private SubModuleName() {
    }
}
