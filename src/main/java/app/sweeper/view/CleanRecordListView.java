/*
 * View contract extending BaseCallback with a single operation that shows a list of
 * CleanRecordListItem values.
 */
package app.sweeper.view;

import com.mm.android.robot.bean.CleanRecordListItem;

import java.util.List;

import mvp.BaseCallback;

public interface CleanRecordListView extends BaseCallback {
    void showCleanRecords(List<CleanRecordListItem> records);
}
