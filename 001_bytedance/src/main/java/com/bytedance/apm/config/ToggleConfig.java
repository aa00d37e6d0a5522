/*
 * Abstract base holding a single on/off flag that is off by default; setEnabled returns this so
 * calls can chain.
 */
package com.bytedance.apm.config;

public abstract class ToggleConfig {

    private boolean enabled = false;

    public ToggleConfig setEnabled(boolean value) {
        enabled = value;
        return this;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
