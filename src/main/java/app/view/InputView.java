/*
 * A BaseView over ToggleCallback. getInput returns a string to the caller, and setStep2 takes an
 * int step.
 */
package app.view;

import mvp.BaseView;

public interface InputView extends BaseView<ToggleCallback> {

    void showList4();

    void showDialog3();

    void onClose3();

    void onNext3();

    void showKeyboard();

    String getInput();

    void setStep2(int step);

    void onBack3();

}
