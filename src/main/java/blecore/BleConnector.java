/*
 * Starts a lock connection and fans its one result out to the pages listening on that MAC. connect
 * registers the caller, marks the MAC as connecting and asks the shared client to connect. On the
 * callback it clears the mark and calls each listener registered for the MAC at that moment.
 * Listeners stay registered after a result, so a page that wants no more results must call
 * unregister.
 */
package blecore;

import android.content.Context;

import com.mm.android.blelockmodule.Bluetooth.connect.options.BleConnectOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ble.lock.LockProgressListener;
import bleclient.PlayReportHelper;

/**
 * Connects the phone to a lock by its MAC through the app's Bluetooth LE client; the outcome goes to
 * each page registered for that MAC as onSendProgress(mac, errorCode, 0), 0 when connected.
 */
public final class BleConnector {
    /**
     * Listeners for each MAC; guarded by synchronizing on this map.
     */
    private static final Map<String, List<LockProgressListener>> LISTENERS = new HashMap<>();
    private static final Set<String> CONNECTING = new HashSet<>();

    private BleConnector() {
    }

    public static void connect(Context context, final String mac, String deviceSn, LockProgressListener listener) {
        register(mac, listener);
        setConnecting(context, mac, true);
        // The connect options are a retry count of 1 and a timeout of 7000 ms.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(1).setConnectTimeout(7000).build();
        PlayReportHelper.getClient().connect(mac, options, (code, profile) -> {
            setConnecting(context, mac, false);
            List<LockProgressListener> listeners;
            synchronized (LISTENERS) {
                // The list is copied under the lock and called outside it, so a listener may
                // unregister during its callback; a MAC with no listeners gives an empty list.
                listeners = new ArrayList<>(LISTENERS.getOrDefault(mac, new ArrayList<>()));
            }
            for (LockProgressListener each : listeners) {
                each.onSendProgress(mac, code, 0);
            }
        });
    }

    private static void register(String mac, LockProgressListener listener) {
        synchronized (LISTENERS) {
            List<LockProgressListener> listeners = LISTENERS.computeIfAbsent(mac, k -> new ArrayList<>());
            // A listener already in the list is not added twice, so repeated connects from one
            // page call it once per result.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregister(Context context, String mac, LockProgressListener listener) {
        synchronized (LISTENERS) {
            List<LockProgressListener> listeners = LISTENERS.get(mac);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public static void setConnecting(Context context, String mac, boolean connecting) {
        synchronized (CONNECTING) {
            if (connecting) {
                CONNECTING.add(mac);
            } else {
                CONNECTING.remove(mac);
            }
        }
    }
}
