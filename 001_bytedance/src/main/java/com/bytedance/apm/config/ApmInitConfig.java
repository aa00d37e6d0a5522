/*
 * Gathers the APM SDK start-up settings: feature switches, timeouts, endpoint URL lists, common
 * request parameters, listeners, and pluggable HTTP, encryption, logging, stats and executor
 * services. A Builder fills in defaults and accepts fluent overrides, and build checks the common
 * params before handing everything to the private constructor. A second builder entry point starts
 * from an existing config so an altered copy can be made. After build only the three URL lists can
 * be replaced, but the params object and listener set are the builder's own instances, so later
 * changes through either side show up in both.
 */
package com.bytedance.apm.config;

import android.os.Build;

import androidx.annotation.NonNull;

import com.bytedance.apm.ApmCore;
import com.bytedance.apm.constants.UrlDefaults;
import com.bytedance.apm.core.CoreContext;
import com.bytedance.apm.handler.ReportHandler;
import com.bytedance.apm.handler.RequestConfig;
import com.bytedance.apm.handler.StatsCollector;
import com.bytedance.apm.impl.DefaultTTNetImpl;
import com.bytedance.apm.util.JsonUtils;
import com.bytedance.apm.util.Validator;
import com.bytedance.monitor.task.Logger2;
import com.bytedance.services.apm.api.IHttpService;
import com.bytedance.services.apm.api.Encryptor;
import com.bytedance.services.apm.api.Listener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmInitConfig {

    private final boolean sdkEnabled;
    private final boolean trackEnabled;

    private final boolean reportEnabled;

    private final boolean fileEnabled;

    private final boolean debugEnabled;
    private final boolean encrypted;
    private final boolean logEnabled;
    private final boolean ipv6Enabled;
    private final boolean crashEnabled;
    private final boolean sampleEnabled;
    private final boolean boundsEnabled;
    private final long timeoutMillis;
    private final long maxBatchSize;

    /**
     * Not final, because the setters below swap these lists after build; every other field is
     * fixed once constructed, apart from requestConfig, which has no setter.
     */
    private List<String> eventUrls;
    private List<String> monitorUrls;
    private List<String> dataUrls;

    private final CoreContext coreContext;
    private final IHttpService httpService;
    private final ReportHandler reportHandler;
    private final StatsCollector statsCollector;
    private final Logger2 logger;
    private final ExecutorService executor;
    private RequestConfig requestConfig;
    private final Encryptor encryptor;

    /**
     * These are the same instances the builder used. No copy is made at build time or when a
     * builder is created from this config.
     */
    private final JSONObject commonParams;
    private final Set<Listener> listeners;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(ApmInitConfig prototype) {
        return new Builder(prototype);
    }

    /**
     * Copies each builder field one to one. All defaults, clamping and validation happen in
     * Builder, not here.
     */
    private ApmInitConfig(Builder builder) {
        commonParams = builder.commonParams;
        debugEnabled = builder.debugEnabled;
        encrypted = builder.encrypted;
        coreContext = builder.coreContext;
        eventUrls = builder.eventUrls;
        httpService = builder.httpService;
        trackEnabled = builder.trackEnabled;
        sampleEnabled = builder.sampleEnabled;
        sdkEnabled = builder.sdkEnabled;
        logEnabled = builder.logEnabled;
        fileEnabled = builder.fileEnabled;
        timeoutMillis = builder.timeoutMillis;
        reportEnabled = builder.reportEnabled;
        listeners = builder.listeners;
        monitorUrls = builder.monitorUrls;
        dataUrls = builder.dataUrls;
        maxBatchSize = builder.maxBatchSize;
        ipv6Enabled = builder.ipv6Enabled;
        crashEnabled = builder.crashEnabled;
        statsCollector = builder.statsCollector;
        reportHandler = builder.reportHandler;
        logger = builder.logger;
        executor = builder.executor;
        requestConfig = builder.requestConfig;
        encryptor = builder.encryptor;
        boundsEnabled = builder.boundsEnabled;
    }

    @NonNull
    public CoreContext getCoreContext() {
        return coreContext;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public List<String> getEventUrls() {
        return eventUrls;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public List<String> getMonitorUrls() {
        return monitorUrls;
    }

    public List<String> getDataUrls() {
        return dataUrls;
    }

    public JSONObject getCommonParams() {
        return commonParams;
    }

    /**
     * Reads device_id from the common params. setDeviceId stores it as a string, which optLong
     * converts to a number, and a missing or non-numeric value gives 0.
     */
    public long getDeviceId() {
        return commonParams.optLong("device_id");
    }

    public IHttpService getHttpService() {
        return httpService;
    }

    public Set<Listener> getListeners() {
        return listeners;
    }

    public boolean getSampleEnabled() {
        return sampleEnabled;
    }

    public boolean getSdkEnabled() {
        return sdkEnabled;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public boolean getFileEnabled() {
        return fileEnabled;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean getIpv6Enabled() {
        return ipv6Enabled;
    }

    public boolean getCrashEnabled() {
        return crashEnabled;
    }

    public long getMaxBatchSize() {
        return maxBatchSize;
    }

    public boolean getReportEnabled() {
        return reportEnabled;
    }

    public boolean getTrackEnabled() {
        return trackEnabled;
    }

    public ReportHandler getReportHandler() {
        return reportHandler;
    }

    public StatsCollector getStatsCollector() {
        return statsCollector;
    }

    public Logger2 getLogger() {
        return logger;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Encryptor getEncryptor() {
        return encryptor;
    }

    public boolean getBoundsEnabled() {
        return boundsEnabled;
    }

    /**
     * Only the reference is replaced, so code holding the previous list keeps seeing the old
     * endpoints.
     */
    public void setMonitorUrls(List<String> urls) {
        monitorUrls = urls;
    }

    public void setEventUrls(List<String> eventUrls) {
        this.eventUrls = eventUrls;
    }

    public void setDataUrls(List<String> dataUrls) {
        this.dataUrls = dataUrls;
    }

    /**
     * Fields are package-private so the enclosing class's constructor can read them directly.
     */
    public static final class Builder {

        boolean debugEnabled;
        boolean encrypted;
        boolean sdkEnabled;
        boolean logEnabled = false;
        boolean fileEnabled;
        long timeoutMillis;
        boolean ipv6Enabled;
        boolean sampleEnabled;
        boolean trackEnabled = true;
        boolean crashEnabled;
        boolean reportEnabled;
        boolean boundsEnabled;


        List<String> eventUrls;
        List<String> monitorUrls;
        List<String> dataUrls;

        JSONObject commonParams;

        CoreContext coreContext;
        IHttpService httpService;
        Set<Listener> listeners;
        long maxBatchSize;

        ReportHandler reportHandler;
        StatsCollector statsCollector;
        Logger2 logger;
        ExecutorService executor;
        RequestConfig requestConfig;
        Encryptor encryptor;

        /**
         * Starts with the UrlDefaults lists shared by reference, an empty params object and
         * listener set, batch size 10 and timeout 2500. The SDK, IPv6 and sampling flags come from
         * Defaults, trackEnabled is true from its initializer, and the other flags are false.
         */
        Builder() {
            this.eventUrls = UrlDefaults.DEFAULT_EVENT_URLS;
            this.monitorUrls = UrlDefaults.DEFAULT_MONITOR_URLS;
            this.dataUrls = UrlDefaults.DEFAULT_DATA_URLS;
            this.commonParams = new JSONObject();
            this.listeners = new HashSet<>();
            this.maxBatchSize = 10L;
            this.timeoutMillis = 2500L;
            // The default encryptor passes the whole chunk and its length to EncryptUtils; a null
            // chunk throws on chunk.length.
            this.encryptor = new Encryptor() {
                @Override
                public byte[] encrypt(byte[] chunk) {
                    return com.bytedance.frameworks.core.encrypt.EncryptUtils.encrypt(chunk, chunk.length);
                }
            };

            sdkEnabled = Defaults.SDK_ENABLED;
            ipv6Enabled = Defaults.IPV6_ENABLED;
            sampleEnabled = Defaults.SAMPLE_ENABLED;
        }

        /**
         * Copies the URL lists, most flags, timeout, params, context, listeners, HTTP service,
         * stats collector, request config, encryptor and bounds flag, all by reference. debug,
         * encrypted, sample and track flags, batch size, report handler, logger and executor are
         * not copied, so they start from field defaults: trackEnabled true, the others false, 0 or
         * null.
         */
        Builder(ApmInitConfig prototype) {
            this.eventUrls = prototype.eventUrls;
            this.monitorUrls = prototype.monitorUrls;
            this.dataUrls = prototype.dataUrls;
            this.sdkEnabled = prototype.sdkEnabled;
            this.logEnabled = prototype.logEnabled;
            this.fileEnabled = prototype.fileEnabled;
            this.timeoutMillis = prototype.timeoutMillis;
            this.ipv6Enabled = prototype.ipv6Enabled;
            this.crashEnabled = prototype.crashEnabled;
            this.reportEnabled = prototype.reportEnabled;
            this.commonParams = prototype.commonParams;
            this.coreContext = prototype.coreContext;
            this.listeners = prototype.listeners;
            this.httpService = prototype.httpService;
            this.statsCollector = prototype.getStatsCollector();
            this.requestConfig = prototype.requestConfig;
            this.encryptor = prototype.encryptor;
            this.boundsEnabled = prototype.boundsEnabled;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Stored as an int, unlike the other identity params, which are strings; build reads it
         * back with optString.
         */
        public Builder setAid(int value) {
            return putCommonParam("aid", value);
        }

        public Builder setDeviceId(String value) {
            return putCommonParam("device_id", value);
        }

        public Builder setAppVersion(String value) {
            return putCommonParam("app_version", value);
        }

        public Builder setUpdateVersionCode(String value) {
            return putCommonParam("update_version_code", value);
        }

        public Builder setChannel(String value) {
            return putCommonParam("channel", value);
        }

        public Builder setTrackEnabled(boolean enabled) {
            this.trackEnabled = enabled;
            return this;
        }

        public Builder setBoundsEnabled(boolean enabled) {
            this.boundsEnabled = enabled;
            return this;
        }

        public Builder setSampleEnabled(boolean enabled) {
            this.sampleEnabled = enabled;
            return this;
        }

        public Builder setCrashEnabled(boolean enabled) {
            this.crashEnabled = enabled;
            return this;
        }

        public Builder setSdkEnabled(boolean value) {
            // Forced to false below API 21. setSdkEnabled(true) stores false on API 19 and true on
            // API 21 or higher. setFileEnabled and setReportEnabled apply the same gate.
            sdkEnabled = value && Build.VERSION.SDK_INT >= 21;
            return this;
        }

        public Builder setLogEnabled(boolean value) {
            logEnabled = value;
            return this;
        }

        public Builder setFileEnabled(boolean value) {
            fileEnabled = value && Build.VERSION.SDK_INT >= 21;
            return this;
        }

        public Builder setTimeoutMillis(long value) {
            timeoutMillis = value;
            return this;
        }

        public Builder setDebugEnabled(boolean value) {
            debugEnabled = value;
            return this;
        }

        public Builder setEncrypted(boolean value) {
            encrypted = value;
            return this;
        }

        public Builder setReportEnabled(boolean enabled) {
            this.reportEnabled = enabled && Build.VERSION.SDK_INT >= 21;
            return this;
        }

        public Builder setIpv6Enabled(boolean enabled) {
            this.ipv6Enabled = enabled;
            return this;
        }

        public Builder setMonitorUrls(List<String> urls) {
            monitorUrls = urls;
            return this;
        }

        public Builder setDataUrls(List<String> urls) {
            dataUrls = urls;
            return this;
        }

        public Builder setEventUrls(List<String> urls) {
            eventUrls = urls;
            return this;
        }

        public Builder setMaxBatchSize(long size) {
            // Caps the value at 30: 50 becomes 30 and 12 stays 12. Anything below 30, including
            // zero or a negative number, passes through unchanged.
            maxBatchSize = Math.min(size, 30L);
            return this;
        }

        public Builder setCoreContext(CoreContext context) {
            coreContext = context;
            return this;
        }

        /**
         * false does nothing and leaves any earlier service in place. true replaces it with a new
         * DefaultTTNetImpl, so the order of calls against setHttpService decides which service is
         * kept.
         */
        public Builder useDefaultHttpService(boolean isUse) {
            if (isUse) {
                httpService = new DefaultTTNetImpl();
            }
            return this;
        }

        public Builder setHttpService(IHttpService service) {
            httpService = service;
            return this;
        }

        public Builder setReportHandler(ReportHandler reportHandler) {
            this.reportHandler = reportHandler;
            return this;
        }

        public Builder setStatsCollector(StatsCollector collector) {
            this.statsCollector = collector;
            return this;
        }

        public Builder setLogger(Logger2 logger) {
            this.logger = logger;
            return this;
        }

        public Builder setEncryptor(Encryptor encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        public Builder setRequestConfig(RequestConfig strategy) {
            requestConfig = strategy;
            return this;
        }

        /**
         * Ignores its argument and only returns the builder, so chained calls still compile.
         */
        public @Deprecated
        Builder ignoreLegacyOption(int operation) {
            return this;
        }

        /**
         * Null is skipped. A listener whose isDebugOnly is true is dropped unless ApmCore is in
         * debug mode when this runs, so debug (for example by constructing an ApmConfig) must be
         * set before such listeners are added. The HashSet collapses listeners that are equal.
         */
        public Builder addListener(Listener listener) {
            if (listener != null) {
                if (!ApmCore.isDebug() && listener.isDebugOnly()) {
                    return this;
                } else {
                    listeners.add(listener);
                }
            }
            return this;
        }

        /**
         * Merging is left to JsonUtils. A JSONException is swallowed and the builder returned, so
         * a failed merge gives no signal.
         */
        public Builder mergeCommonParams(JSONObject value) {
            try {
                JsonUtils.merge(commonParams, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        /**
         * A JSONException from put is ignored. With org.json a null value removes the key, so
         * setDeviceId(null) clears an earlier device_id.
         */
        public Builder putCommonParam(String key, String value) {
            try {
                commonParams.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder putCommonParam(String key, int value) {
            try {
                commonParams.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder putCommonParam(String key, long value) {
            try {
                commonParams.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        /**
         * aid goes through requireValid and the other three go through checkValid. Each value is
         * read with optString, so the int aid is checked in its text form, and a missing key is
         * passed as optString's default.
         */
        public ApmInitConfig build() {
            Validator.requireValid(commonParams.optString("aid"), "aid");
            Validator.checkValid(commonParams.optString("app_version"), "app_version");
            Validator.checkValid(commonParams.optString("update_version_code"), "update_version_code");
            Validator.checkValid(commonParams.optString("device_id"), "device_id");

            return new ApmInitConfig(this);
        }
    }
}
