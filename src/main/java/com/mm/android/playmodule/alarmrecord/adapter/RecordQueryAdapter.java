/*
 * Keeps a flat list of records, each tagged with its source, plus a separate selection list that
 * holds the same RecordInfo objects. getView draws each record as a time cell, highlighted only
 * while edit mode is on and the record is selected. Every clear, clearAll, setEditMode,
 * toggleSelected, setAllSelected and refreshDownloadState ends in notifySelection, which reports
 * the selected count, how many of those can still be downloaded and whether all are selected.
 * addRecords does not call it and reports only that the list is non-empty.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lc.download.api.entity.LCDownloadTask;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import download.DownloadService;
import selection.OnRecordSelectListener;

/**
 * 一天的录像格子（开始时间），设备录像与云录像分开计数；编辑模式下点选录像，选择变化告诉页面。
 */
public class RecordQueryAdapter extends BaseAdapter {
    /**
     * Used only to build cells and convert their height to pixels.
     */
    private final Context context;
    private final List<AdapterRecordDataInfo> items = new ArrayList<>();
    /**
     * Holds only records that are also in items, because clearing by source removes each cleared
     * record from here too.
     */
    private final List<RecordInfo> selected = new ArrayList<>();
    /**
     * A single formatter serves all cells. It reads startTime as epoch milliseconds in the default
     * time zone and shows only the clock part, so records from different days can show the same
     * text.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Null until set. Every callback site checks for null, so events before that are dropped.
     */
    private OnRecordSelectListener listener;
    private boolean editMode;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean hasMoreData;

    public RecordQueryAdapter(Context context, String deviceSnCode) {
        this.context = context;
    }

    public void setOnRecordSelectListener(OnRecordSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return items.get(position).getRecord();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 选中的格子蓝底白字，其余浅灰底深色字。 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Gravity and the 64dp height are set only when nothing is recycled; a recycled cell keeps
        // the values it got when it was first built.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (64 * context.getResources().getDisplayMetrics().density)));
        }
        RecordInfo record = getItem(position);
        // Outside edit mode no cell is highlighted, even if selected still holds records.
        boolean isSelected = editMode && selected.contains(record);
        cell.setText(timeFormat.format(new Date(record.getStartTime())));
        cell.setBackgroundColor(isSelected ? 0xFF1E88E5 : 0xFFEEEEEE);
        cell.setTextColor(isSelected ? Color.WHITE : 0xFF333333);
        return cell;
    }

    /**
     * Appends after the existing items in the given order; a record already in the list is added
     * again. A null list throws.
     */
    public void addRecords(List<RecordInfo> records, AdapterRecordDataInfo.AdapterRecordDataType type) {
        for (RecordInfo record : records) {
            items.add(new AdapterRecordDataInfo(record, type));
        }
        notifyDataSetChanged();
        // This only reports the list as non-empty. The empty state is reported only through
        // showNoRecordView.
        if (listener != null && !items.isEmpty()) {
            listener.onEmptyStateChanged(false);
        }
    }

    /**
     * Builds a new list on each call, in item order, so the caller can change it without affecting
     * the adapter.
     */
    public ArrayList<RecordInfo> getRecordList() {
        ArrayList<RecordInfo> list = new ArrayList<>();
        for (AdapterRecordDataInfo item : items) {
            list.add(item.getRecord());
        }
        return list;
    }

    public int getLocalRecordCount() {
        return count(AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
    }

    /**
     * True when no cloud record is listed, for example before any cloud batch arrives or after
     * clearCloudRecords.
     */
    public boolean isCalreRioEmpty() {
        return count(AdapterRecordDataInfo.AdapterRecordDataType.PublicCalreRio) == 0;
    }

    private int count(AdapterRecordDataInfo.AdapterRecordDataType type) {
        int count = 0;
        for (AdapterRecordDataInfo item : items) {
            if (item.getType() == type) {
                count++;
            }
        }
        return count;
    }

    public void clearLocalRecords() {
        clear(AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
    }

    public void clearCloudRecords() {
        clear(AdapterRecordDataInfo.AdapterRecordDataType.PublicCalreRio);
    }

    private void clear(AdapterRecordDataInfo.AdapterRecordDataType type) {
        // Removes through the iterator, which avoids ConcurrentModificationException while walking
        // items.
        Iterator<AdapterRecordDataInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            AdapterRecordDataInfo item = iterator.next();
            if (item.getType() == type) {
                // Drops the record from the selection too, so selected never keeps a record that
                // is no longer listed.
                selected.remove(item.getRecord());
                iterator.remove();
            }
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clearAll() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean hasNoRecord() {
        return items.isEmpty();
    }

    /**
     * Reports the empty state whenever it is called; it does not check items itself.
     */
    public void showNoRecordView() {
        if (listener != null) {
            listener.onEmptyStateChanged(true);
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** 离开编辑模式时清空选择。 */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The selection is cleared before the redraw and reports, so both already see it empty.
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
        // The listener hears of the mode change first and then gets the selection report. After
        // leaving edit mode that report is a count of 0 with 0 downloadable, and not all selected.
        if (listener != null) {
            listener.onEditModeChanged(editMode);
        }
        notifySelection();
    }

    public void toggleSelected(int position) {
        RecordInfo record = getItem(position);
        // remove returns false when the record was not selected, so a single call flips its state.
        // Matching uses RecordInfo's equals.
        if (!selected.remove(record)) {
            selected.add(record);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean isAllSelected() {
        // Compares sizes only. An empty list is never all selected: 3 items with 3 selected gives
        // true, and 3 items with 2 selected gives false.
        return !items.isEmpty() && selected.size() == items.size();
    }

    public void setAllSelected(boolean allSelected) {
        selected.clear();
        if (allSelected) {
            // Selects every listed record in item order.
            selected.addAll(getRecordList());
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean hasSelectedRecords() {
        return !selected.isEmpty();
    }

    /** 按列表顺序。 */
    public List<RecordInfo> getSelectedRecords() {
        // Filters a fresh copy of the list, so the result follows list order rather than click
        // order. For example, clicking item 2 and then item 0 returns item 0 and then item 2.
        List<RecordInfo> list = getRecordList();
        list.retainAll(selected);
        return list;
    }

    /** 某录像的下载有了结果：可下载的选中数随之变化。 */
    public void refreshDownloadState(String downloadId) {
        // Recounts every selected record's download state and reports again.
        notifySelection();
    }

    /** 可下载：未在下载、也未下载完成。 */
    private void notifySelection() {
        // Without a listener, nothing is counted.
        if (listener == null) {
            return;
        }
        int downloadable = 0;
        for (RecordInfo record : selected) {
            // A record with no id has no task to look up, so it counts as downloadable.
            LCDownloadTask task = record.getRecordId() == null ? null : DownloadService.Companion.getService().getTask(record.getRecordId());
            // For example, 3 selected records with one downloading and one finished report 3
            // selected and 1 downloadable.
            if (task == null || !(DownloadService.Companion.getService().isDownloading(task)
                    || DownloadService.Companion.getService().isTaskFinished(task))) {
                downloadable++;
            }
        }
        // The counts go out before the all-selected flag.
        listener.onSelectChanged(selected.size(), downloadable);
        listener.onAllSelectedChanged(isAllSelected());
    }
}
