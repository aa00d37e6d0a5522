package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * Stand-in for the settings library's base of every settings interface; its {@code X$$Impl} takes
 * the fetched data (null asks it to reload from the last fetched data when it needs to).
 */
public interface ISettings {
    void updateSettings(SettingsData settingsData);
}
