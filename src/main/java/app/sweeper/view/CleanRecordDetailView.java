package app.sweeper.view;

import com.mm.android.robot.bean.CleanRecordListItem;

import mvp.BasePresenter2;

/**
 * Detail of one clean record: index, title, time and the item itself.
 */
public interface CleanRecordDetailView extends BasePresenter2 {
    void clear();

    void hideRecordDetail();

    void showRecordDetail(int index, String title, String time, CleanRecordListItem item);
}
