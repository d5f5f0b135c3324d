/*
 * Callback contract for a call record list: loading is shown and hidden around the records, with
 * an empty-state flag.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.things.CallRecordInfo;

import java.util.List;

import mvp.BaseCallback;

public interface CallRecordListView extends BaseCallback {
    void showLoading();

    void showRecords(List<CallRecordInfo> records);

    void hideLoading();

    void setEmpty(boolean isEmpty);
}
