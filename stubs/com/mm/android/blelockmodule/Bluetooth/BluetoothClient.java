// Stand-in for the BLE client library's client (the app's copy of the library renames its packages) over the
// phone's Bluetooth LE radio, a device this build does not reach: a search hears the locks in range
// (bledevice.NearbyBleLocks), a connection reaches a lock in range, a write hands it the bytes and its answers come
// back as notifications of the characteristic the app subscribed to. Answers and status changes come on the main thread.
package com.mm.android.blelockmodule.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.blelockmodule.Bluetooth.connect.options.BleConnectOptions;
import com.mm.android.blelockmodule.Bluetooth.search.SearchRequest;
import com.mm.android.blelockmodule.Bluetooth.search.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import bleconnect.ConnectStateListener;
import bledevice.NearbyBleLocks;
import blenotify.AnimatorStartListener;
import blesearch.SearchResponse;

public class BluetoothClient {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    /** getConnectStatus of a connected device. */
    public static final int STATUS_DEVICE_CONNECTED = 2;

    public interface BleConnectResponse {
        void onResponse(int code, Object profile);
    }

    public interface BleWriteResponse {
        void onResponse(int code);
    }

    public interface BleUnnotifyResponse {
        void onResponse(int code);
    }

    public interface BleMtuResponse {
        void onResponse(int code, Integer mtu);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> connected = new ArrayList<>();
    private final Map<String, List<ConnectStateListener>> statusListeners = new HashMap<>();
    private final Map<String, AnimatorStartListener> notifyListeners = new HashMap<>();
    private SearchResponse searching;
    private Runnable searchEnd;

    /**
     * The context is ignored in this stub, whereas the library's client uses it to reach the
     * phone's Bluetooth.
     */
    public BluetoothClient(Context context) {
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searching = response;
        main.post(() -> {
            if (searching != response) {
                return;
            }
            response.onSearchStarted();
            for (NearbyBleLocks.Lock lock : NearbyBleLocks.inRange()) {
                if (searching != response) {
                    return;
                }
                // Every lock found is reported with a fixed signal strength of -60, unlike the
                // library, which passes each advertisement's measured RSSI.
                response.onDeviceFound(new SearchResult(
                        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac), -60, lock.scanRecord()) {
                    @Override
                    public String getName() {
                        return lock.name;
                    }
                });
            }
        });
        searchEnd = () -> {
            if (searching == response) {
                searching = null;
                response.onSearchStopped();
            }
        };
        main.postDelayed(searchEnd, request.getTotalDuration());
    }

    /** Ends a search under way, which is told it was cancelled. */
    public void stopSearch() {
        SearchResponse response = searching;
        searching = null;
        main.removeCallbacks(searchEnd);
        if (response != null) {
            main.post(response::onSearchCanceled);
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        if (NearbyBleLocks.at(mac) == null) {
            long wait = (long) options.getConnectTimeout() * (options.getConnectRetry() + 1);
            main.postDelayed(() -> response.onResponse(-1, null), wait);
            return;
        }
        if (!connected.contains(mac)) {
            connected.add(mac);
        }
        main.post(() -> {
            response.onResponse(0, null);
            tellStatus(mac, STATUS_CONNECTED);
        });
    }

    public void disconnect(String mac) {
        if (connected.remove(mac)) {
            notifyListeners.remove(mac);
            NearbyBleLocks.Lock lock = NearbyBleLocks.at(mac);
            if (lock != null) {
                lock.disconnected();
            }
            main.post(() -> tellStatus(mac, STATUS_DISCONNECTED));
        }
    }

    public int getConnectStatus(String mac) {
        return connected.contains(mac) ? STATUS_DEVICE_CONNECTED : 0;
    }

    public void registerConnectStatusListener(String mac, ConnectStateListener listener) {
        List<ConnectStateListener> listeners = statusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            statusListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, ConnectStateListener listener) {
        List<ConnectStateListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void tellStatus(String mac, int status) {
        List<ConnectStateListener> listeners = statusListeners.get(mac);
        for (ConnectStateListener listener : listeners == null ? new ArrayList<ConnectStateListener>() : new ArrayList<>(listeners)) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    public void registerNotify(String mac, UUID service, UUID character, AnimatorStartListener response) {
        boolean on = connected.contains(mac);
        if (on) {
            // One notify listener is kept per device, whatever service and character are given, so
            // a later registration replaces it; the library keeps them per characteristic.
            notifyListeners.put(mac, response);
        }
        main.post(() -> response.onResponse(on ? 0 : -1));
    }

    public void unregisterNotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        notifyListeners.remove(mac);
        main.post(() -> response.onResponse(0));
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        boolean on = connected.contains(mac);
        // The requested MTU is echoed back, while the library reports the size the device agreed
        // to, which can be smaller.
        main.post(() -> response.onResponse(on ? 0 : -1, on ? mtu : null));
    }

    /** Writes to the device; its answers come as notifications to the subscriber of its notify characteristic. */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        if (!connected.contains(mac)) {
            main.post(() -> response.onResponse(-1));
            return;
        }
        List<byte[]> answers = NearbyBleLocks.receive(mac, value);
        main.post(() -> {
            response.onResponse(0);
            AnimatorStartListener listener = notifyListeners.get(mac);
            for (byte[] answer : answers) {
                if (listener != null) {
                    // Answers carry a fixed characteristic UUID rather than the subscribed one,
                    // unlike the library, which passes the characteristic that notified.
                    listener.onNotify(mac, service, UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), answer);
                }
            }
        });
    }
}
