/*
 * Two no-argument callbacks; ConnectStateView is a BaseView over this type.
 */
package app.view;

public interface ConnectCallback {
    void onConnect();

    void onDisconnect();
}
