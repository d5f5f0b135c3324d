/*
 * Callback contract for an unlock record list of ApUnlockRecordInfo, with empty and loading
 * states.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.entity.ApUnlockRecordInfo;

import java.util.List;

import mvp.BaseCallback;

public interface UnlockRecordView extends BaseCallback {
    void setEmpty(boolean isEmpty);

    void showRecords(List<ApUnlockRecordInfo> recordList);

    void hideLoading();

    /**
     * Redeclares a supertype's showToast, taking an int message resource id.
     */
    @Override
    void showToast(int msgResId);
}
