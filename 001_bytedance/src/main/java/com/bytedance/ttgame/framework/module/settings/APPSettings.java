/*
 * Declares the APP settings group. Its @j annotation names gsdk_settings_APP, the same key
 * APPSettings$$Impl uses.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.j;

@j(a = "Gsdk_settings", b = "gsdk_settings_APP")
public interface APPSettings extends ISettings {
    String getValue();
}
