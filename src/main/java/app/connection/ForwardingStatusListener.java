/*
 * Relays each status change, code and message unchanged, to whatever listener setListener last
 * stored, and drops the change when none is set.
 */
package app.connection;

import app.netstatus.StatusListener;

/**
 * 状态变化监听器
 */
public class ForwardingStatusListener implements StatusListener {

    private StatusListener listener;

    @Override
    public void onStatusChanged(String statusCode, String statusMsg) {
        // The field is copied to a local first, so the null check and the call see the same
        // listener.
        StatusListener current = listener;
        if (null != current) {
            current.onStatusChanged(statusCode, statusMsg);
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }
}
