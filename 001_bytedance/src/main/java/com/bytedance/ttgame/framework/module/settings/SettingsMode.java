package com.bytedance.ttgame.framework.module.settings;

/**
 * Which settings a request asks for: the SDK's own (sent with caller_name=gsdk) or the app's.
 */
public enum SettingsMode {
    SDK,
    APP
}
