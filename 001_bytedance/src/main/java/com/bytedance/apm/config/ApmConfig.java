/*
 * Holds the APM runtime settings, built through a fluent Builder that starts from fixed defaults
 * and copies every value into the config in a single constructor call. Most values are fixed once
 * built, but threshold, enabled, report interval, collector, send-on-exit and delay can still be
 * changed through setters. Constructing a config also pushes the builder's debug flag into
 * ApmCore, so the global debug state follows the last config created. The fetch timeout is worked
 * out at each call against the storage limit rather than read straight from its field.
 */
package com.bytedance.apm.config;

import com.bytedance.apm.ApmCore;
import com.bytedance.apm.intercept.DefaultInterceptor;
import com.bytedance.apm.intercept.Interceptor;
import com.bytedance.apm.storage.DataProvider;
import com.bytedance.apm.storage.StorageManager;
import com.bytedance.apm.crash.CrashCollector;

public class ApmConfig {

    private int threshold;
    private boolean enabled;
    private long reportInterval;
    private long flushInterval;

    private CrashCollector collector;

    private boolean sendOnExit;
    private long delay;
    private boolean wifiOnly;
    private boolean networkMonitor;
    private String appVersion;

    private int fetchCount;
    private long fetchTimeout;

    private boolean verbose;

    private String channelName;

    private PollConfig pollConfig;

    private boolean lazyInit;

    private Interceptor interceptor;

    private DataProvider provider;

    public int getThreshold() {
        return threshold;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public CrashCollector getCollector() {
        return collector;
    }

    public boolean getSendOnExit() {
        return sendOnExit;
    }

    public long getDelay() {
        return delay;
    }

    public boolean getWifiOnly() {
        return wifiOnly;
    }

    public boolean getNetworkMonitor() {
        return networkMonitor;
    }

    public PollConfig getPollConfig() {
        return pollConfig;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getFetchCount() {
        return fetchCount;
    }

    /**
     * Queries StorageManager on every call. Any limit other than -1 wins, so a limit of 5000
     * returns 5000 even when fetchTimeout is 30000. Only a limit of -1 falls back to the
     * configured fetchTimeout.
     */
    public long resolveFetchTimeout() {
        // 存储配置的值不为 -1 时优先使用该值
        long size = StorageManager.getInstance().getStorage().getLimit();
        if (size != -1L) {
            return size;
        }
        return fetchTimeout;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DataProvider getProvider() {
        return provider;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public boolean getLazyInit() {
        return lazyInit;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each builder field one to one. debug is not stored here but passed to
     * ApmCore.setDebug, which changes shared state every time a config is constructed, including
     * direct calls with a builder.
     */
    public ApmConfig(Builder builder) {
        this.threshold = builder.threshold;
        this.enabled = builder.enabled;
        this.reportInterval = builder.reportInterval;
        this.flushInterval = builder.flushInterval;
        this.collector = builder.collector;
        this.sendOnExit = builder.sendOnExit;
        this.delay = builder.delay;
        this.wifiOnly = builder.wifiOnly;
        this.networkMonitor = builder.networkMonitor;
        this.appVersion = builder.appVersion;
        this.fetchCount = builder.fetchCount;
        this.fetchTimeout = builder.fetchTimeout;
        this.channelName = builder.channelName;
        this.pollConfig = builder.pollConfig;
        this.provider = builder.provider;
        this.lazyInit = builder.lazyInit;
        ApmCore.setDebug(builder.debug);
        this.verbose = builder.verbose;
        this.interceptor = builder.interceptor;
    }

    /**
     * This setter and the five after it are the only ways to change a value after build; all other
     * fields stay as the builder left them.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void setCollector(CrashCollector collector) {
        this.collector = collector;
    }

    public void setSendOnExit(boolean sendOnExit) {
        this.sendOnExit = sendOnExit;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Defaults are threshold 1000, disabled, report interval 20000, flush interval 15000, delay
     * 1000, fetch count 0 and fetch timeout 30000. Booleans without an initializer start false,
     * and object fields start null except interceptor.
     */
    public static final class Builder {

        private int threshold = 1000;
        private boolean enabled = false;
        private long reportInterval = 20000L;
        private long flushInterval = 15000L;
        private CrashCollector collector;
        private boolean sendOnExit = false;
        private long delay = 1000L;

        private boolean wifiOnly;
        private boolean networkMonitor;
        private String appVersion;

        private int fetchCount = 0;
        private long fetchTimeout = 30000L;

        private String channelName;

        private boolean debug;
        private boolean verbose;

        private PollConfig pollConfig;

        private DataProvider provider;

        private boolean lazyInit;

        private Interceptor interceptor;

        /**
         * Installs a DefaultInterceptor, so a built config has a non-null interceptor unless
         * setInterceptor(null) replaces it.
         */
        private Builder() {
            interceptor = new DefaultInterceptor();
        }

        public Builder setProvider(DataProvider value) {
            provider = value;
            return this;
        }

        public Builder setThreshold(int value) {
            threshold = value;
            return this;
        }

        public Builder setEnabled(boolean value) {
            enabled = value;
            return this;
        }

        public Builder setPollConfig(PollConfig value) {
            pollConfig = value;
            return this;
        }

        public Builder setReportInterval(long value) {
            reportInterval = value;
            return this;
        }

        public Builder setFlushInterval(long value) {
            flushInterval = value;
            return this;
        }

        public Builder setSendOnExit(boolean value) {
            sendOnExit = value;
            return this;
        }

        public Builder setCollector(CrashCollector value) {
            collector = value;
            return this;
        }

        public Builder setDelay(long value) {
            delay = value;
            return this;
        }

        public Builder setWifiOnly(boolean value) {
            wifiOnly = value;
            return this;
        }

        public Builder setNetworkMonitor(boolean value) {
            networkMonitor =value;
            return this;
        }

        /**
         * Still stored and exposed through getFetchCount despite the deprecation.
         */
        @Deprecated
        public Builder setFetchCount(int value) {
            fetchCount = value;
            return this;
        }

        /**
         * This value only takes effect when the storage limit is -1, because resolveFetchTimeout
         * prefers the storage limit.
         */
        @Deprecated
        public Builder setFetchTimeout(long value) {
            fetchTimeout = value;
            return this;
        }

        public Builder setChannelName(String value) {
            channelName = value;
            return this;
        }

        public Builder setAppVersion(String value) {
            appVersion = value;
            return this;
        }

        /**
         * Not kept in ApmConfig; the constructor hands it to ApmCore.setDebug instead.
         */
        public Builder setDebug(boolean value) {
            debug = value;
            return this;
        }

        public Builder setVerbose(boolean value) {
            verbose = value;
            return this;
        }

        public Builder setLazyInit(boolean value) {
            lazyInit = value;
            return this;
        }

        public Builder setInterceptor(Interceptor value) {
            interceptor = value;
            return this;
        }

        /**
         * Each call makes a fresh config from the builder's current values, so one builder can
         * produce several configs, and each of them resets the global debug flag.
         */
        public ApmConfig build() {
            return new ApmConfig(this);
        }
    }
}
