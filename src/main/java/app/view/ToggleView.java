/*
 * Not a BaseView itself, but WlanListView's type argument, with one boolean query and one update
 * call.
 */
package app.view;

public interface ToggleView {
    boolean isEnabled2();

    void onUpdate();
}
