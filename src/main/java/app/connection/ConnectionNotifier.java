/*
 * Relays connection events to one replaceable listener and debounces connect notifications.
 * onChanged always passes straight through, while onConnected is forwarded only when the
 * configured interval has passed since the last forwarded connect or the type differs from the
 * last one forwarded.
 */
package app.connection;

import android.text.TextUtils;

import app.netconfig.NetworkConfig;
import app.netstatus.ConnectionListener;

/**
 * 连接变化&信号变化监听，防抖处理
 */
public class ConnectionNotifier implements ConnectionListener {

    private ConnectionListener listener;
    private volatile long lastNotifyTime = 0l;
    private String lastConnectedId = "";

    @Override
    public void onChanged(String type) {
        // The field is read once into a local, so a concurrent setListener(null) cannot clear it
        // between the null check and the call.
        ConnectionListener current = listener;
        if (null != current) {
            current.onChanged(type);
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(String type) {
        ConnectionListener current = listener;
        if (current != null) {
            long now = System.currentTimeMillis();
            // With lastNotifyTime starting at 0, the first connect always passes. If the interval
            // were 3000 ms, the same type arriving 1000 ms after the last forward would be
            // dropped, while a different type would pass at once.
            if (now - lastNotifyTime >= NetworkConfig.getNotifyInterval() || !TextUtils.equals(lastConnectedId, type)) {
                lastNotifyTime = now;
                current.onConnected(type);
                // The type is recorded only after forwarding, so dropped events never change the
                // id used for comparison.
                lastConnectedId = type;
            }
        }
    }
}
