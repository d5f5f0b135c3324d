/*
 * A BaseView over WlanCallback2, the same argument as BusyView. Each of its calls takes at most
 * one int and returns nothing.
 */
package app.view;

import mvp.BaseView;

public interface StepView extends BaseView<WlanCallback2> {
    void onNext2();

    void showEmptyView();

    void setStep(int step);

    void onClose2();

    void onBack2();

    void hideAll2();

    void showList3();

    void hideList2();

    void showStep2(int step);

    void showCount2(int count);
}
