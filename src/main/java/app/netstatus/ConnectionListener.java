package app.netstatus;

/**
 * Told when the network connection changes or connects, by connection type.
 */
public interface ConnectionListener {
    void onChanged(String type);

    void onConnected(String type);
}
