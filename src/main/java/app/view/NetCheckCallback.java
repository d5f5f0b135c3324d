/*
 * SerialView's BaseView argument, with one void action and two boolean queries.
 */
package app.view;

public interface NetCheckCallback {
    void checkNet();

    boolean isOnline();

    boolean isChecked();
}
