/*
 * ResultView's BaseView argument; its result call carries three strings.
 */
package app.view;

public interface ResultCallback {
    void onClose();

    void onResult(String mac, String code, String msg);
}
