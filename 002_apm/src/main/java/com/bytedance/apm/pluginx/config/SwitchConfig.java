/*
 * Empty public class: it declares no fields, constructors or methods.
 */
package com.bytedance.apm.pluginx.config;

public class SwitchConfig {
}
