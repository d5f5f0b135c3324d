package app.netstatus;

/**
 * Told of a change of a connection's status, by code and message.
 */
public interface StatusListener {
    void onStatusChanged(String statusCode, String statusMsg);
}
