/*
 * View contract extending IntentPresenter that shows one CleanRecordListItem with its index, title
 * and time strings, hides that detail, or clears it.
 */
package app.sweeper.view;

import com.mm.android.robot.bean.CleanRecordListItem;

import mvp.IntentPresenter;

public interface CleanRecordDetailView extends IntentPresenter {
    void clear();

    void hideRecordDetail();

    void showRecordDetail(int index, String title, String time, CleanRecordListItem item);
}
