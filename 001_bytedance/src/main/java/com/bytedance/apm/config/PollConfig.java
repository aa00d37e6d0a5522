/*
 * Describes periodic polling: whether it runs, its interval, foreground and persistent flags, and
 * an optional event filter. Values are set through a Builder whose constructor is private, so
 * newBuilder is the only way to start one, and they are copied into the config once at build.
 */
package com.bytedance.apm.config;

import com.bytedance.apm.event.filter.EventFilter;

public class PollConfig {

    private boolean enabled;
    private long intervalMillis;
    private boolean foreground;
    private boolean persistent;
    private EventFilter filter;

    public boolean getEnabled() {
        return enabled;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public boolean getForeground() {
        return foreground;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public EventFilter getFilter() {
        return filter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public PollConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.intervalMillis = builder.intervalMillis;
        this.foreground = builder.foreground;
        this.persistent = builder.persistent;
        this.filter = builder.filter;
    }

    /**
     * Defaults are disabled, a 60000 ms interval, foreground off, persistent on and no filter, so
     * getFilter can return null.
     */
    public static final class Builder {

        private boolean enabled = false;
        private long intervalMillis = 60000L;
        private boolean foreground = false;
        private boolean persistent = true;
        private EventFilter filter;

        private Builder() {
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        public Builder setFilter(EventFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Each call returns a new config holding the current values; the filter is shared by
         * reference, not copied.
         */
        public PollConfig build() {
            return new PollConfig(this);
        }
    }
}
