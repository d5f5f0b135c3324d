/*
 * TabView's BaseView argument, made of six no-argument calls.
 */
package app.view;

public interface TabCallback {
    void onTab();

    void onReset();

    void onPrev();

    void onNext();

    void onCloseTab();

    void onLoad();
}
