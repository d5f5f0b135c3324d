/*
 * Contract extending IntentPresenter that loads clean records and returns them as an ArrayList of
 * CleanRecordListItem.
 */
package app.sweeper.view;

import com.mm.android.robot.bean.CleanRecordListItem;

import java.util.ArrayList;

import mvp.IntentPresenter;

public interface CleanRecordView extends IntentPresenter {
    ArrayList<CleanRecordListItem> getCleanRecords();

    void loadRecords();
}
