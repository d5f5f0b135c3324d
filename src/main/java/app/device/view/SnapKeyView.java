package app.device.view;

import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;

import mvp.BasePresenter2;

/**
 * setSnapTime takes a long named unlockTime, and no unit is stated here.
 */
public interface SnapKeyView extends BasePresenter2 {
    void showLoading();

    void hideLoading();

    void setSnapTime(long unlockTime);

    void setPosition(int position);

    void onSaveClick();

    void showSnapKeyInfo(ApSnapKeyInfo keyInfo);
}
