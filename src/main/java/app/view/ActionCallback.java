/*
 * Two callbacks with no arguments and no return values.
 */
package app.view;

public interface ActionCallback {
    void onSuccess();

    void cancel();
}
