package app.sweeper.view;

import com.mm.android.robot.bean.CleanRecordListItem;

import java.util.ArrayList;

import mvp.BasePresenter2;

/**
 * Supplies clean records as an ArrayList and can reload them.
 */
public interface CleanRecordView extends BasePresenter2 {
    ArrayList<CleanRecordListItem> getCleanRecords();

    void loadRecords();
}
