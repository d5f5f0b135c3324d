/*
 * Callback contract for the summer time page. NotifyView2 extends it, so implementers of
 * NotifyView2 must also answer these calls.
 */
package app.device.view;

import mvp.BaseCallback;

public interface SummerTimeView extends BaseCallback {
    void setDstEnabled(boolean enabled);

    void showLoading();

    void setTimezoneName(String name);

    void setEditable(boolean editable);

    void onSaveSuccess();

    void onRefresh();
}
