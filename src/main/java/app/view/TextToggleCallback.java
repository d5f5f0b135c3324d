/*
 * LabelView's BaseView argument, which returns text and takes an enabled flag.
 */
package app.view;

public interface TextToggleCallback {
    void onClick();

    String getText2();

    void setEnabled6(boolean enabled);
}
