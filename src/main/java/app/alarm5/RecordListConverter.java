/*
 * Converts an ordered list of RecordInfo records into one flat row list in which view type 0 rows
 * are group headers and view type 1 rows are records. Each record's start time is turned into a
 * group label (its hour, or its calendar day when the static showDateHeader flag is set for two of
 * the variants), and a header row is inserted whenever the label differs from the previous
 * record's. The three conversion variants differ in where the row's record type comes from,
 * whether a downloaded flag is computed from the calreRioMap groups and FileRepository, and which
 * extra fields headers and rows carry. The remaining methods format hour labels, day labels,
 * durations and start times for display.
 */
package app.alarm5;

import app.storage.FileRepository;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.record.bean.ClouldRecordNewInfo;
import com.mm.lc.media.professional.utils.LoggerProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RecordListConverter {
    /**
     * Log tag for each log call in this class.
     */
    static final String TAG = ("LC_business_MessagePlaymodule_" + RecordListConverter.class.getSimpleName());
    /**
     * Static and mutable, so setting it changes grouping for every later call of toUiBeans and
     * toUiBeansWithType from any caller; toUiBeansSimple ignores it.
     */
    public static boolean showDateHeader = false;

    /**
     * Returns an empty list for null or empty input. Each record row is marked downloaded only
     * when every record in its calreRioMap group is downloaded.
     */
    public static List<ClouldRecordNewInfo> toUiBeans(List<RecordInfo> recordInfoList, LinkedHashMap<RecordInfo, List<RecordInfo>> calreRioMap, boolean isLocal) {
        // Label of the current group; a record whose label differs from it opens a new header.
        String temp;
        List<ClouldRecordNewInfo> fullList = new ArrayList<>();
        if (recordInfoList != null && !recordInfoList.isEmpty()) {
            // The first header is added before the loop, so the loop's first record always matches
            // temp and is added without a second header.
            ClouldRecordNewInfo headerInfo = new ClouldRecordNewInfo();
            RecordInfo firstRecord = recordInfoList.get(0);
            headerInfo.setViewType(0);
            // With showDateHeader the label is a yyyy-MM-dd day, so rows group per day; otherwise
            // formatTime groups them per hour.
            if (showDateHeader) {
                temp = formatDate(firstRecord.getStartTime());
            }else{
                temp = formatTime(firstRecord.getStartTime());
            }
            headerInfo.setTimeScope(temp);
            // add first header
            fullList.add(headerInfo);
            LoggerProvider.messageLogger().log(TAG, "adapterToUIBean ,temp == " + temp);

            // Each record is compared only with the previous label, so one header per group needs
            // input ordered by start time: starts at 10:05, 10:40 and 09:15 give header 10:00, two
            // rows, header 09:00, one row, while 10:05, 09:15, 10:40 give three headers.
            for (int i = 0; i < recordInfoList.size(); i++) {
                RecordInfo recordInfo = recordInfoList.get(i);

                String timeScope;
                if (showDateHeader) {
                    timeScope = formatDate(recordInfo.getStartTime());
                }else{
                    timeScope = formatTime(recordInfo.getStartTime());
                }

                ClouldRecordNewInfo item = new ClouldRecordNewInfo();
                //one item list just add item
                if (timeScope.equalsIgnoreCase(temp)) {
                    item.setViewType(1);
                    item.setTimeScope(timeScope);
                    item.setStartTime(recordInfo.getStartTime());
                    item.setEndTime(recordInfo.getEndTime());
                    item.setImgUrl(recordInfo.getBackgroudThumbUrl());
                    // This type is overwritten two lines below, so in this branch the row's record
                    // type depends only on isLocal.
                    item.setRecordType(recordInfo.getType());
                    item.setDeviceSnCode(recordInfo.getDeviceSnCode());
                    // isLocal also picks the identifier copied: recordId for device-local rows, id
                    // for cloud rows.
                    item.setRecordType(isLocal ? RecordInfo.RecordType.DeviceLocal: RecordInfo.RecordType.PublicCloud);
                    if (isLocal) {
                        item.setRecordId(recordInfo.getRecordId());
                    } else {
                        item.setId(recordInfo.getId());
                    }
                    item.setChoosed(false);
                    item.setRecordInfo(recordInfo);

                    // The group is looked up by the RecordInfo itself, so the match relies on
                    // RecordInfo's equals and hashCode; a null map or missing entry makes the
                    // record a group of one.
                    List<RecordInfo> subList = null;
                    if (calreRioMap != null) {
                        subList = calreRioMap.get(recordInfo);
                    }
                    if (subList == null) {
                        subList = new ArrayList<>();
                        subList.add(recordInfo);
                    }
                    // The check reads each member's recordId even when isLocal is false and the
                    // row stores id instead; the loop keeps going after the first miss.
                    boolean allLocalDownloaded = true;
                    for (RecordInfo info : subList) {
                        if (!FileRepository.instance.getInstance().isDownloaded(info.getRecordId())) {
                            allLocalDownloaded = false;
                        }
                    }
                    item.setmIsPublicRecordDownLoaded(allLocalDownloaded);

                    // Each input record yields exactly one view type 1 row, with at most one
                    // header row before it.
                    fullList.add(item);

                    // Skips the header path below, which runs only when the label changes.
                    continue;
                }
                // Label changed: this fresh item becomes a header holding only view type and
                // label, temp moves to the new label, and a full record row follows.
                item.setViewType(0);
                item.setTimeScope(timeScope);
                fullList.add(item);
                temp = timeScope;
                ClouldRecordNewInfo clouldRecordNewInfo = new ClouldRecordNewInfo();
                clouldRecordNewInfo.setViewType(1);
                clouldRecordNewInfo.setTimeScope(timeScope);
                clouldRecordNewInfo.setStartTime(recordInfo.getStartTime());
                clouldRecordNewInfo.setEndTime(recordInfo.getEndTime());
                clouldRecordNewInfo.setImgUrl(recordInfo.getBackgroudThumbUrl());
                // On this path the row keeps the record's own getType; isLocal is not applied to
                // the type here, unlike the matching path above.
                clouldRecordNewInfo.setRecordType(recordInfo.getType());
                clouldRecordNewInfo.setDeviceSnCode(recordInfo.getDeviceSnCode());
                if (isLocal) {
                    clouldRecordNewInfo.setRecordId(recordInfo.getRecordId());
                } else {
                    clouldRecordNewInfo.setId(recordInfo.getId());
                }
                clouldRecordNewInfo.setChoosed(false);
                clouldRecordNewInfo.setRecordInfo(recordInfo);
                List<RecordInfo> subList = null;
                if (calreRioMap != null) {
                    subList = calreRioMap.get(recordInfo);
                }
                if (subList == null) {
                    subList = new ArrayList<>();
                    subList.add(recordInfo);
                }
                boolean allLocalDownloaded = true;
                for (RecordInfo info : subList) {
                    if (!FileRepository.instance.getInstance().isDownloaded(info.getRecordId())) {
                        allLocalDownloaded = false;
                    }
                }
                clouldRecordNewInfo.setmIsPublicRecordDownLoaded(allLocalDownloaded);
                fullList.add(clouldRecordNewInfo);
            }
        }
        // For n records the result holds n record rows plus one header per distinct run of labels,
        // so it is empty only for null or empty input.
        return fullList;
    }

    /**
     * Same grouping and downloaded flag as toUiBeans, but a matching-label row takes its record
     * type from recordInfo.isCloud() instead of isLocal; isLocal still chooses between recordId
     * and id.
     */
    public static List<ClouldRecordNewInfo> toUiBeansWithType(List<RecordInfo> recordInfoList, LinkedHashMap<RecordInfo, List<RecordInfo>> calreRioMap, boolean isLocal) {
        String temp;
        List<ClouldRecordNewInfo> fullList = new ArrayList<>();
        if (recordInfoList != null && !recordInfoList.isEmpty()) {
            ClouldRecordNewInfo headerInfo = new ClouldRecordNewInfo();
            RecordInfo firstRecord = recordInfoList.get(0);
            headerInfo.setViewType(0);
            if (showDateHeader) {
                temp = formatDate(firstRecord.getStartTime());
            }else{
                temp = formatTime(firstRecord.getStartTime());
            }
            headerInfo.setTimeScope(temp);
            // add first header
            fullList.add(headerInfo);
            LoggerProvider.messageLogger().log(TAG, "adapterToUIBean ,temp == " + temp);

            // The loop follows toUiBeans step for step, with the same ordering requirement and one
            // record row per input record.
            for (int i = 0; i < recordInfoList.size(); i++) {
                RecordInfo recordInfo = recordInfoList.get(i);
                String timeScope;
                if (showDateHeader) {
                    timeScope = formatDate(recordInfo.getStartTime());
                }else{
                    timeScope = formatTime(recordInfo.getStartTime());
                }
                ClouldRecordNewInfo item = new ClouldRecordNewInfo();
                //one item list just add item
                if (timeScope.equalsIgnoreCase(temp)) {
                    item.setViewType(1);
                    item.setTimeScope(timeScope);
                    item.setStartTime(recordInfo.getStartTime());
                    item.setEndTime(recordInfo.getEndTime());
                    item.setImgUrl(recordInfo.getBackgroudThumbUrl());
                    item.setRecordType(recordInfo.getType());
                    item.setDeviceSnCode(recordInfo.getDeviceSnCode());
                    if (isLocal) {
                        item.setRecordId(recordInfo.getRecordId());
                    } else {
                        item.setId(recordInfo.getId());
                    }
                    item.setChoosed(false);
                    item.setRecordInfo(recordInfo);
                    RecordInfo.RecordType recordType = RecordInfo.RecordType.DeviceLocal;
                    // Replaces the getType value set above; the row type follows isCloud, not
                    // isLocal.
                    item.setRecordType(recordInfo.isCloud() ? RecordInfo.RecordType.PublicCloud : RecordInfo.RecordType.DeviceLocal);
                    List<RecordInfo> subList = null;
                    if (calreRioMap != null) {
                        subList = calreRioMap.get(recordInfo);
                    }
                    if (subList == null) {
                        subList = new ArrayList<>();
                        subList.add(recordInfo);
                    }
                    boolean allLocalDownloaded = true;
                    for (RecordInfo info : subList) {
                        if (!FileRepository.instance.getInstance().isDownloaded(info.getRecordId())) {
                            allLocalDownloaded = false;
                        }
                    }
                    item.setmIsPublicRecordDownLoaded(allLocalDownloaded);
                    fullList.add(item);
                    continue;
                }
                item.setViewType(0);
                item.setTimeScope(timeScope);
                fullList.add(item);
                temp = timeScope;
                ClouldRecordNewInfo clouldRecordNewInfo = new ClouldRecordNewInfo();
                clouldRecordNewInfo.setViewType(1);
                clouldRecordNewInfo.setTimeScope(timeScope);
                clouldRecordNewInfo.setStartTime(recordInfo.getStartTime());
                clouldRecordNewInfo.setEndTime(recordInfo.getEndTime());
                clouldRecordNewInfo.setImgUrl(recordInfo.getBackgroudThumbUrl());
                // Rows that open a new header keep getType here, so within one list the type
                // source depends on whether the row started a group.
                clouldRecordNewInfo.setRecordType(recordInfo.getType());
                clouldRecordNewInfo.setDeviceSnCode(recordInfo.getDeviceSnCode());
                if (isLocal) {
                    clouldRecordNewInfo.setRecordId(recordInfo.getRecordId());
                } else {
                    clouldRecordNewInfo.setId(recordInfo.getId());
                }
                clouldRecordNewInfo.setChoosed(false);
                clouldRecordNewInfo.setRecordInfo(recordInfo);
                List<RecordInfo> subList = null;
                if (calreRioMap != null) {
                    subList = calreRioMap.get(recordInfo);
                }
                if (subList == null) {
                    subList = new ArrayList<>();
                    subList.add(recordInfo);
                }
                boolean allLocalDownloaded = true;
                for (RecordInfo info : subList) {
                    if (!FileRepository.instance.getInstance().isDownloaded(info.getRecordId())) {
                        allLocalDownloaded = false;
                    }
                }
                clouldRecordNewInfo.setmIsPublicRecordDownLoaded(allLocalDownloaded);
                fullList.add(clouldRecordNewInfo);
            }
        }
        return fullList;
    }

    /**
     * Always groups by hour, ignoring showDateHeader, and sets no downloaded flag on any row; in
     * exchange it copies the start time onto header rows and the record info type onto record
     * rows.
     */
    public static List<ClouldRecordNewInfo> toUiBeansSimple(List<RecordInfo> recordInfoList, LinkedHashMap<RecordInfo, List<RecordInfo>> calreRioMap, boolean isLocal) {
        List<ClouldRecordNewInfo> fullList = new ArrayList<>();
        if (recordInfoList != null && !recordInfoList.isEmpty()) {
            ClouldRecordNewInfo headerInfo = new ClouldRecordNewInfo();
            RecordInfo firstRecord = recordInfoList.get(0);
            headerInfo.setViewType(0);
            String temp = formatTime(firstRecord.getStartTime());
            headerInfo.setTimeScope(temp);
            // Header rows carry the start time of the record that opens the group, which the other
            // two variants do not set.
            headerInfo.setStartTime(firstRecord.getStartTime());
            // add first header
            fullList.add(headerInfo);
            LoggerProvider.messageLogger().log(TAG, "adapterToUIBean ,temp == " + temp);

            for (int i = 0; i < recordInfoList.size(); i++) {
                RecordInfo recordInfo = recordInfoList.get(i);

                String timeScope = formatTime(recordInfo.getStartTime());

                ClouldRecordNewInfo item = new ClouldRecordNewInfo();
                //one item list just add item
                if (timeScope.equalsIgnoreCase(temp)) {
                    item.setViewType(1);
                    item.setTimeScope(timeScope);
                    item.setStartTime(recordInfo.getStartTime());
                    item.setEndTime(recordInfo.getEndTime());
                    item.setImgUrl(recordInfo.getBackgroudThumbUrl());
                    item.setRecordType(recordInfo.getType());
                    item.setDeviceSnCode(recordInfo.getDeviceSnCode());
                    // getRecordInfoType is copied only in this variant, on both record paths.
                    item.setRecordInfoType(recordInfo.getRecordInfoType());
                    if (isLocal) {
                        item.setRecordId(recordInfo.getRecordId());
                    } else {
                        item.setId(recordInfo.getId());
                    }
                    item.setChoosed(false);
                    item.setRecordInfo(recordInfo);

                    List<RecordInfo> subList = null;
                    if (calreRioMap != null) {
                        subList = calreRioMap.get(recordInfo);
                    }
                    if (subList == null) {
                        subList = new ArrayList<>();
                        subList.add(recordInfo);
                    }

                    fullList.add(item);

                    continue;
                }
                item.setViewType(0);
                item.setTimeScope(timeScope);
                // Each later header likewise takes the start time of the record that opened its
                // group.
                item.setStartTime(recordInfo.getStartTime());

                fullList.add(item);
                temp = timeScope;
                ClouldRecordNewInfo clouldRecordNewInfo = new ClouldRecordNewInfo();
                clouldRecordNewInfo.setViewType(1);
                clouldRecordNewInfo.setTimeScope(timeScope);
                clouldRecordNewInfo.setStartTime(recordInfo.getStartTime());
                clouldRecordNewInfo.setEndTime(recordInfo.getEndTime());
                clouldRecordNewInfo.setImgUrl(recordInfo.getBackgroudThumbUrl());
                clouldRecordNewInfo.setRecordType(recordInfo.getType());
                clouldRecordNewInfo.setRecordInfoType(recordInfo.getRecordInfoType());
                clouldRecordNewInfo.setDeviceSnCode(recordInfo.getDeviceSnCode());
                if (isLocal) {
                    clouldRecordNewInfo.setRecordId(recordInfo.getRecordId());
                } else {
                    clouldRecordNewInfo.setId(recordInfo.getId());
                }
                clouldRecordNewInfo.setChoosed(false);
                clouldRecordNewInfo.setRecordInfo(recordInfo);
                List<RecordInfo> subList = null;
                if (calreRioMap != null) {
                    subList = calreRioMap.get(recordInfo);
                }
                if (subList == null) {
                    subList = new ArrayList<>();
                    subList.add(recordInfo);
                }

                fullList.add(clouldRecordNewInfo);
            }
        }
        return fullList;
    }

    /**
     * Truncates to the start of the hour in the default time zone, so the label always ends in
     * ":00": a start at 14:37:52 gives "14:00", and 14:00 and 14:59 fall in one group.
     */
    public static String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Locale.US keeps the digits independent of the device locale, so labels from different
        // calls compare equal.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(calendar.getTime());
    }

    /**
     * Day label in the default time zone; records on either side of local midnight get different
     * labels even minutes apart.
     */
    public static String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        return format.format(calendar.getTime());
    }

    /**
     * Formats minutes and zero-padded seconds as m'ss" with partial seconds truncated: 125400 ms
     * gives 125 s, min 2, second 5, so "2'05""; 45000 ms gives "0'45""; null info gives an empty
     * string.
     */
    public static String formatDuration(ClouldRecordNewInfo info) {
        if (info == null) {
            return "";
        }
        long duration = (info.getEndTime() - info.getStartTime()) / 1000;
        long min = duration / 60;
        long second = duration % 60;
        if (min > 0) {
            return String.format(Locale.US, "%01d" + "'" + "%02d" + "\"", min, second);
        }
        return String.format(Locale.US, "%01d" + "'" + "%02d" + "\"", 0, second);
    }

    /**
     * Start time to the second in the default time zone, for example "14:37:52"; null info gives
     * an empty string.
     */
    public static String formatStartTime(ClouldRecordNewInfo info) {
        if (info == null) {
            return "";
        }
        Date date = new Date(info.getStartTime());
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
    }
}
