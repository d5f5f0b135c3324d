/*
 * Presenter contract for a snap key page: loading shown and hidden, the key info shown, a long
 * unlock time, a position, and saving.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;

import mvp.IntentPresenter;

public interface SnapKeyView extends IntentPresenter {
    void showLoading();

    void hideLoading();

    void setSnapTime(long unlockTime);

    void setPosition(int position);

    void onSaveClick();

    void showSnapKeyInfo(ApSnapKeyInfo keyInfo);
}
