/*
 * ProbeView's BaseView argument, with a boolean outcome call and a separate error-string call.
 */
package app.view;

public interface CheckCallback {
    void onCheck(boolean success);
    void onError(String error);
}
