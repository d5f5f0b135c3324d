package network;

import android.text.TextUtils;

import java.net.InetAddress;

import app.host.HostManager;

/**
 * Looks the REST host's name up once, off the main thread, so that the first request does not
 * wait for it.
 */
public final class NetworkWarmup {
    private NetworkWarmup() {
    }

    public static void warmUp() {
        String host = HostManager.Companion.getInstance().getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String name = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
        new Thread(() -> {
            try {
                InetAddress.getByName(name);
            } catch (Exception e) {
                // The request itself reports an unknown host.
            }
        }, "NetworkWarmup").start();
    }
}
