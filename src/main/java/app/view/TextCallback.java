/*
 * ConnectView's BaseView argument: one call that passes a message string.
 */
package app.view;

public interface TextCallback {
    void onText(String message);
}
