/*
 * Holds size-limit settings, a mode and a byte cap, built fluently; choosing mode 1 also sets the
 * cap to DEFAULT_LIMIT.
 */
package com.bytedance.apm.config;

public class SizeConfig {

    public static final int DEFAULT_LIMIT = 512000;

    private int mode;
    private long maxBytes;

    public static Builder newBuilder() {
        return new Builder();
    }

    private SizeConfig(Builder builder) {
        mode = builder.mode;
        maxBytes = builder.maxBytes;
    }

    public int getMode() {
        return mode;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public static final class Builder {
        private int mode = 0;
        /**
         * Starts at Integer.MAX_VALUE, which leaves the size effectively unbounded.
         */
        private long maxBytes = Integer.MAX_VALUE;

        Builder() {
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            // Call order matters. setMaxBytes(1000) then setMode(1) ends with 512000, while
            // setMode(1) then setMaxBytes(1000) keeps 1000. Any other mode leaves the cap as it
            // was.
            if (mode == 1) {
                this.maxBytes = DEFAULT_LIMIT;
            }
            return this;
        }

        public Builder setMaxBytes(int limit) {
            this.maxBytes = limit;
            return this;
        }

        public SizeConfig build() {
            return new SizeConfig(this);
        }
    }
}
