/*
 * Process-wide singleton that registers one default-network callback with ConnectivityManager on
 * the first addListener call and fans each onAvailable or onLost out to every listener added so
 * far.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when the device gains or loses its network. */
public final class NetworkStateMonitor {
    public interface Listener {
        void onNetworkStateChanged(boolean isAvailable);
    }

    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();
    /**
     * Copy-on-write so the callback thread can iterate while addListener adds; a listener added
     * twice is called twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the instance lock; stays false if no ConnectivityManager was found, so the next
     * addListener tries again.
     */
    private boolean registered;

    private NetworkStateMonitor() {
    }

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Context context, Listener listener) {
        listeners.add(listener);
        if (registered) {
            return;
        }
        // The application context keeps the registration from holding the caller's activity.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(false);
            }
        });
        registered = true;
    }

    private void notifyListeners(boolean isAvailable) {
        for (Listener listener : listeners) {
            listener.onNetworkStateChanged(isAvailable);
        }
    }
}
