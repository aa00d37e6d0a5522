package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.j;
import com.bytedance.news.common.settings.b.PrefsStorage;
import com.bytedance.news.common.settings.b.a_2;
import com.bytedance.news.common.settings.b.f;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the settings library's driver. Started with the app's {@link RequestService}, it
 * creates the {@code X$$Impl} of each settings interface asked for (with a SharedPreferences
 * storage named by its {@link j} annotation), and {@link #fetch()} requests the settings, keeps
 * the data, updates every implementation and tells the listeners. A failed request changes
 * nothing.
 */
public final class SettingsClient {
    public interface Listener {
        void onSettingsUpdate(SettingsData data);
    }

    private final Context context;
    private final RequestService requestService;
    private final Map<Class<?>, ISettings> settings = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public SettingsClient(Context context, RequestService requestService) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.requestService = requestService;
        a_2.a(this.context);
    }

    /** The implementation of the settings interface, created on first use from what is stored. */
    public synchronized <T extends ISettings> T obtain(Class<T> type) {
        ISettings impl = settings.get(type);
        if (impl == null) {
            j annotation = type.getAnnotation(j.class);
            if (annotation == null) {
                throw new IllegalArgumentException(type + " has no settings annotation");
            }
            try {
                impl = (ISettings) Class.forName(type.getName() + "$$Impl", true, type.getClassLoader())
                        .getConstructor(com.bytedance.news.common.settings.api.e.class)
                        .newInstance(new PrefsStorage(context, annotation.a()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation of " + type, e);
            }
            impl.updateSettings(null);
            settings.put(type, impl);
        }
        return type.cast(impl);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Requests the settings (blocking); true when new data was taken. */
    public boolean fetch() {
        Response response = requestService.request();
        if (response == null || !response.success || response.settingsData == null) {
            return false;
        }
        SettingsData data = response.settingsData;
        synchronized (this) {
            for (Map.Entry<Class<?>, ISettings> entry : settings.entrySet()) {
                f.a(context).a(entry.getKey().getAnnotation(j.class).b(), data);
                entry.getValue().updateSettings(data);
            }
        }
        for (Listener listener : listeners) {
            listener.onSettingsUpdate(data);
        }
        return true;
    }
}
