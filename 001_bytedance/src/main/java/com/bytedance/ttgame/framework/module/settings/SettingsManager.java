package com.bytedance.ttgame.framework.module.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's remote settings, one source per application: drives the settings library with
 * SDKSettingsRequestServiceImpl in SDK mode (SDKSettings) and in APP mode (APPSettings), serves
 * the stored SDK settings JSON and tells the listeners about each SDK settings update.
 * SettingsHelper serves the same under its callers' names.
 */
public class SettingsManager {

    public interface SettingsListener {
        void onSettingsUpdate(JSONObject settings);
    }

    private static volatile SettingsManager instance;

    private final Context context;
    private final SDKSettingsRequestServiceImpl sdkRequest = new SDKSettingsRequestServiceImpl(SettingsMode.SDK);
    private final SDKSettingsRequestServiceImpl appRequest = new SDKSettingsRequestServiceImpl(SettingsMode.APP);
    private final SettingsClient sdkClient;
    private final SettingsClient appClient;
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();

    private SettingsManager(Context context) {
        this.context = context;
        sdkClient = new SettingsClient(context, sdkRequest);
        appClient = new SettingsClient(context, appRequest);
        sdkClient.obtain(SDKSettings.class);
        appClient.obtain(APPSettings.class);
        sdkClient.addListener(data -> {
            JSONObject settings = getSettingsJson();
            for (SettingsListener listener : listeners) {
                listener.onSettingsUpdate(settings);
            }
        });
    }

    public static SettingsManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SettingsManager current = instance;
        if (current == null || current.context != app) {
            synchronized (SettingsManager.class) {
                current = instance;
                if (current == null || current.context != app) {
                    current = new SettingsManager(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    /**
     * The settings as stored now; {@link #update} refreshes them.
     */
    public SettingsManager fetchSettings() {
        return this;
    }

    /**
     * The stored SDK settings, an empty object before the first successful fetch.
     */
    public JSONObject getSettingsJson() {
        String value = sdkClient.obtain(SDKSettings.class).getValue();
        try {
            return TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Called with the new SDK settings after each successful fetch, on the fetching thread.
     */
    public void addSettingsListener(SettingsListener listener) {
        listeners.add(listener);
    }

    /**
     * Requests the app and then the SDK settings with these custom parameters, blocking, so the
     * listeners hear the SDK settings once both are stored. A failed request leaves the stored
     * settings as they were.
     */
    public void update(Map<String, Object> customParams) {
        sdkRequest.setCustomParams(new HashMap<>(customParams));
        appRequest.setCustomParams(new HashMap<>(customParams));
        appClient.fetch();
        sdkClient.fetch();
    }
}
