package com.ss.android.deviceregister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device register library's listener registry: the AppLog stand-in tells every
 * listener added with {@link #a(a_2)} about stored ids at init and about each registration.
 */
public final class g {
    public interface a_2 {
        void onDeviceRegistrationInfoChanged(String deviceId, String installId);

        /** Not called by the stand-in: it fetches no remote config. */
        void onRemoteConfigUpdate(boolean allSucc, boolean fromCache);

        void onDidLoadLocally(boolean didLoadedLocally);
    }

    private static final List<a_2> listeners = new CopyOnWriteArrayList<>();

    private g() {
    }

    public static void a(a_2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Called by AppLog after the server answered a registration. */
    public static void notifyRegistered(String deviceId, String installId) {
        for (a_2 listener : listeners) {
            listener.onDeviceRegistrationInfoChanged(deviceId, installId);
        }
    }

    /** Called by AppLog at init: whether ids from an earlier registration were found. */
    public static void notifyLoadedLocally(boolean loaded) {
        for (a_2 listener : listeners) {
            listener.onDidLoadLocally(loaded);
        }
    }
}
