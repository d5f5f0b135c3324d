/*
 * A BaseView whose getText returns a string to the caller, while setStep3 takes an int step.
 */
package app.view;

import mvp.BaseView;

public interface SecurityCodeView extends BaseView<Validator> {
    String getText();

    void setStep3(int step);

    void showList5();

    void onClose4();

    void onNext4();

    void hideAll3();
}
