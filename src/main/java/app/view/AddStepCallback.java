/*
 * Two no-argument callbacks, used as ApView's BaseView type argument.
 */
package app.view;

public interface AddStepCallback {
    void onCancel3();

    void onFinish2();
}
