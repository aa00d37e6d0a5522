/*
 * Shared string constants: a config file name, the support Fragment's slash-form name, two
 * dot-form class names and two variable names.
 */
package com.bytedance.apm.pluginx.config;

public interface Constants {

    String APM_CONFIG = "apm.xml";
    String V4_FRAGMENT_SLASH = "android/support/v4/app/Fragment";
    String SWITCH_OPERATION_DOT_CLASS = "com.bytedance.apm.agent.v2.InstructOperationSwitch";
    String PAGE_MAPPING_DOT_CLASS = "com.bytedance.apm.trace.mapping.ApmPageLoadMappingTool";
    String SWITCH_UI_VAR = "sUiSwitch";
    String SWITCH_PAGE_LOAD_VAR = "sPageLoadSwitch";

}
