/*
 * InputView's BaseView argument: one call that passes an enabled flag.
 */
package app.view;

public interface ToggleCallback {
    void onToggle2(boolean enabled);
}
