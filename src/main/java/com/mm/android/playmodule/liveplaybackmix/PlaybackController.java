/*
 * Loads a channel's records for one day and puts them on the date seek bar. loadRecords either
 * reuses cloud records cached under channel uuid + date text, or starts a query whose handler
 * caches cloud replies and calls showRecords. showRecords refills recordInfos, draws the spans
 * and, given a time, plays the record holding it through playAt. A release on the seek bar also
 * goes through playAt. Only one query is live at a time: starting one, using the cache, exiting or
 * releasing cancels the last handler. setCalendar should come before loading, because the query
 * window is taken from calendar.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.playmodule.entity.GetRecordResult;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import handler.CancelableHandler;
import preview.PlaybackView;
import query.RecordQueryParams;
import recordservice.RecordService;

/**
 * The records of a day for the live page's record play: the device's SD-card records or its cloud
 * records (kept per channel and day until removed), shown on the date seek bar; a time asked for
 * is played from the record holding it.
 */
public class PlaybackController {
    /**
     * Used as both count and maxCount, so one query returns at most 1000 records.
     */
    private static final int MAX_RECORDS = 1000;

    /**
     * Its text is both the shown date and the second half of each cache key, formatted in the
     * default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private final RecordService recordService = new RecordService();
    /**
     * The list shown now; selectedIndex indexes into it, and getRecordInfos hands out this same
     * list.
     */
    private final ArrayList<RecordInfo> recordInfos = new ArrayList<>();
    /**
     * Keys join the channel uuid and the date text with no separator; only PublicCloud replies are
     * put here.
     */
    private final Map<String, List<RecordInfo>> cloudRecords = new HashMap<>();
    private PlaybackView listener;
    private DateSeekBar dateSeekBar;
    private TextView timeText;
    private RecyclerView recordListView;
    /**
     * Only its day is used for queries and the bar's start; setCalendar stores a clone, so the
     * caller's later changes don't move it.
     */
    private Calendar calendar = Calendar.getInstance();
    private RecordInfo.RecordType recordType = RecordInfo.RecordType.PublicCloud;
    private DHChannel channel;
    private String deviceId;
    /**
     * -1 means no record is picked.
     */
    private int selectedIndex = -1;
    private boolean powerSaving;
    private CancelableHandler queryHandler;

    public static PlaybackController newInstance() {
        return new PlaybackController();
    }

    public void setListener(PlaybackView listener) {
        this.listener = listener;
    }

    /** Where the bar is let go, the record holding that time plays from it. */
    public void setDateSeekBar(DateSeekBar dateSeekBar) {
        this.dateSeekBar = dateSeekBar;
        if (dateSeekBar != null) {
            // Only onSeekTo acts; every other bar event is ignored here.
            dateSeekBar.setSeekBarListener(new DateSeekBar.SeekBarListener() {
                public void onDown(DateSeekBar seekBar, float xPosition, float yPosition) { }
                public void onProgress(DateSeekBar seekBar, long curMillSeconds, boolean isChanged) { }
                public void onScale(DateSeekBar seekBar, float curScale) { }
                public void onRelease(DateSeekBar seekBar, boolean isChanged) { }
                public void onMove(DateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged) { }
                public void onWindowChange(DateSeekBar seekBar, boolean isFromCancel, boolean isCanCelByUser, long curSeconds, int winIndex, boolean isChanged) { }
                public void onStart(DateSeekBar seekBar) { }
                public void onStop(DateSeekBar seekBar) { }

                public void onSeekTo(DateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged) {
                    if (listener != null) {
                        // The bar gives epoch seconds; records hold milliseconds, hence the ×
                        // 1000.
                        playAt(curSeconds * 1000);
                    }
                }
            });
        }
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public void setRecordListView(RecyclerView recordListView) {
        this.recordListView = recordListView;
    }

    public ArrayList<RecordInfo> getRecordInfos() {
        return recordInfos;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    public String getDateText() {
        return dateFormat.format(calendar.getTime());
    }

    /** The day of a time (ms), as the cloud records are kept. */
    public String getDateKey(long time) {
        return dateFormat.format(new Date(time));
    }

    /** A time (ms) as the time played is shown. */
    public String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelUuid() {
        return channel == null ? null : channel.getUuid();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Loads the records of the date (as getDateText gives it) of the channel; once they are in, a
     * time (ms, 0 for none) is played from the record holding it. With showDate the time text
     * shows the day.
     */
    public void loadRecords(String date, DHChannel channel, long time, RecordInfo.RecordType type, boolean showDate) {
        // With no channel, nothing changes and no query starts.
        if (channel == null) {
            return;
        }
        this.channel = channel;
        this.recordType = type;
        // Replaces any value given through setDeviceId; queries use this field.
        this.deviceId = channel.getDeviceId();
        if (showDate && timeText != null) {
            timeText.setText(date);
        }
        // Only cloud records are cached, and the date must be text as getDateText gives it, or the
        // key misses.
        List<RecordInfo> cached = type == RecordInfo.RecordType.PublicCloud ? cloudRecords.get(channel.getUuid() + date) : null;
        if (cached != null) {
            // A query still running is cancelled so its late reply can't replace the cached list
            // shown now.
            CancelableHandler last = queryHandler;
            if (last != null) {
                last.cancel();
            }
            showRecords(cached, time);
            return;
        }
        queryRecords(date, time);
    }

    /** The current day's cloud records again, when the device is the one shown. */
    public void loadRecords(String deviceId) {
        // Only when the shown channel's device matches: the day's cache entry is dropped and a
        // fresh query runs with no time to play.
        if (channel != null && channel.getDeviceId().equals(deviceId)) {
            String date = getDateText();
            cloudRecords.remove(channel.getUuid() + date);
            queryRecords(date, 0);
        }
    }

    private void queryRecords(final String date, final long time) {
        // Its reply is ignored from now on, since the handler checks isCanceled.
        CancelableHandler last = queryHandler;
        if (last != null) {
            last.cancel();
        }
        // The type and key are captured now, so a reply is cached under the channel and day it was
        // asked for even if later calls change them.
        final RecordInfo.RecordType type = recordType;
        final String key = channel.getUuid() + date;
        queryHandler = new CancelableHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Any reply other than 1 is dropped and the list shown stays as it was.
                if (isCanceled() || msg.what != 1) {
                    return;
                }
                // A reply may carry a page result or a bare list, and both give the list.
                List<RecordInfo> records = msg.obj instanceof GetRecordResult
                        ? ((GetRecordResult) msg.obj).getRecordInfos() : (List<RecordInfo>) msg.obj;
                if (type == RecordInfo.RecordType.PublicCloud) {
                    cloudRecords.put(key, records);
                }
                showRecords(records, time);
            }
        };
        // The query window comes from calendar, not from date, which only names the cache key, so
        // the two must name the same day.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        RecordQueryParams params = new RecordQueryParams();
        params.setDeviceSnCode(deviceId);
        params.setChannelIndex(channel.getChannelIdInterValue());
        params.setStartTime(day.getTimeInMillis());
        // Midnight + 86,399,999 ms is the day's last millisecond.
        params.setEndTime(day.getTimeInMillis() + 24L * 3600 * 1000 - 1);
        params.setCount(MAX_RECORDS);
        params.setMaxCount(MAX_RECORDS);
        if (type == RecordInfo.RecordType.PublicCloud) {
            recordService.queryCloudRecords(params, queryHandler);
        } else {
            recordService.queryLocalRecords(params, queryHandler);
        }
    }

    private void showRecords(List<RecordInfo> records, long time) {
        // Filled in place, so anyone holding getRecordInfos sees the new day; a null reply leaves
        // it empty.
        recordInfos.clear();
        if (records != null) {
            recordInfos.addAll(records);
        }
        // Old indices point into the old list, so the pick is reset.
        selectedIndex = -1;
        if (dateSeekBar != null) {
            List<long[]> spans = new ArrayList<>();
            for (RecordInfo info : recordInfos) {
                spans.add(new long[]{info.getStartTime(), info.getEndTime()});
            }
            // The same midnight as the query, so spans line up with the bar's start date.
            Calendar day = (Calendar) calendar.clone();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            dateSeekBar.setStartDate(day.getTime());
            dateSeekBar.setRecords(spans);
        }
        if (recordListView != null) {
            recordListView.setVisibility(recordInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // A time of 0 or less means nothing is to play.
        if (time <= 0 || listener == null) {
            return;
        }
        playAt(time);
    }

    /** The record holding the time (ms) plays from it. */
    private void playAt(long time) {
        // Takes the first record whose start..end (both ends inclusive) holds the time; with none,
        // nothing plays and selectedIndex stays as it was.
        for (int i = 0; i < recordInfos.size(); i++) {
            RecordInfo info = recordInfos.get(i);
            if (info.getStartTime() <= time && time <= info.getEndTime()) {
                selectedIndex = i;
                listener.playRecordInfo(info, time);
                return;
            }
        }
    }

    /** Drops the cloud records kept for the channel on that day. */
    public void removeCalreRioCache(String channelUuid, String date) {
        // The key is built the same way as in loadRecords, channel uuid + date text.
        cloudRecords.remove(channelUuid + date);
    }

    /** Back to live: no record listed or picked. */
    public void exitPlayback() {
        // The cloud cache and the bar's spans stay; only the query, the list and the pick are
        // cleared.
        CancelableHandler last = queryHandler;
        if (last != null) {
            last.cancel();
        }
        recordInfos.clear();
        selectedIndex = -1;
    }

    public void onEnterPowerSaving(boolean showTip) {
        // The flag only affects canUpdateProgress.
        powerSaving = true;
    }

    public void onExitPowerSaving(boolean showTip) {
        powerSaving = false;
    }

    /** Whether the progress of a playing record (cloud or not) is to be shown. */
    public boolean canUpdateProgress(boolean isCloud) {
        // True only when not power saving and the record kind matches the loaded type, e.g. cloud
        // progress while local records are loaded gives false.
        return !powerSaving && isCloud == (recordType == RecordInfo.RecordType.PublicCloud);
    }

    public void release() {
        // The cloud cache survives release; only the query, the list, the pick and the listener
        // go.
        exitPlayback();
        listener = null;
    }
}
