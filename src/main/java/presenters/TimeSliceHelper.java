/*
 * Edits one list of time slices that applies to every day of the week. restoreState keeps the
 * incoming Monday slices. getPlanName and setPlanIndex set editIndex and open the picker through
 * setPeriod. formatTime validates the picked times with checkTime and writes the result at
 * editIndex. getTimeSlices copies the list onto all seven days. The static helpers (validation,
 * Thhmmss conversion, per-day filtering and the common/work/custom mode check) are also used by
 * Unit.
 */
package presenters;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.List;

import app.device.view.PlanView;
import app.device.view.TimeSliceEditView;

/**
 * 时间段设置（每天相同）：一张列表的时间段用于一周每一天。新增或点选一行时打开时间选择，
 * 选定的时间经 formatTime 校验后写入列表。也提供各时间段页面共用的校验与换算。
 */
public class TimeSliceHelper<T extends TimeSliceEditView> extends BasePresenter2<T> implements PlanView {
    /** 一个列表最多六个时间段 */
    public static final int MAX_SLICES = 6;
    /** 一个时间段至少十分钟 */
    public static final int MIN_MINUTES = 10;
    /**
     * Result codes returned to the page. getPlanName and formatTime return an empty string or
     * TIME_VALIDITY_OK when they go ahead.
     */
    public static final String TIME_VALIDITY_MAX = "TIME_VALIDITY_MAX";
    public static final String TIME_VALIDITY_END_LESS_THAN_START = "TIME_VALIDITY_END_LESS_THAN_START";
    public static final String TIME_VALIDITY_END_TOO_LITTLE = "TIME_VALIDITY_END_TOO_LITTLE";
    public static final String TIME_VALIDITY_OK = "TIME_VALIDITY_OK";

    /**
     * Every entry is tagged Monday while it is edited. getTimeSlices copies the list onto each
     * day.
     */
    protected List<TimeSlice> daily = new ArrayList<>();
    /**
     * A snapshot from key(), taken after the list has been expanded to all days, which isEnabled
     * compares against.
     */
    protected String initial = "";
    /** 正在编辑的行，-1 表示新增 */
    protected int editIndex = -1;

    public TimeSliceHelper(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle arguments) {
        // Only Monday's slices are taken from the arguments. If the other days differed, the
        // opening snapshot already shows all seven days equal to Monday, so that change alone does
        // not enable saving.
        daily = ofPeriod(slicesOf(arguments), Period.Monday);
        initial = key(getTimeSlices());
        // The view receives a copy, so it cannot change daily directly.
        getView().showEditedSlices(new ArrayList<>(daily));
    }

    /** 新增：已满六个时返回 TIME_VALIDITY_MAX，否则打开时间选择 */
    @Override
    public String getPlanName() {
        if (daily.size() >= MAX_SLICES) {
            return TIME_VALIDITY_MAX;
        }
        // -1 makes formatTime append a new row instead of replacing one.
        editIndex = -1;
        getView().setPeriod(0, 0, 23, 59);
        return "";
    }

    /** 点选一行：以该行的起止时间打开时间选择 */
    @Override
    public void setPlanIndex(int index) {
        editIndex = index;
        // index must be a valid row, or the list's get throws.
        int[] time = times(daily.get(index));
        getView().setPeriod(time[0], time[1], time[2], time[3]);
    }

    /** 删除一行 */
    @Override
    public void setPlanCount(int position) {
        daily.remove(position);
        getView().showEditedSlices(new ArrayList<>(daily));
    }

    @Override
    public String formatTime(int startHour, int startMinute, int endHour, int endMinute) {
        String validity = checkTime(startHour, startMinute, endHour, endMinute);
        if (TIME_VALIDITY_OK.equals(validity)) {
            // The new slice replaces row editIndex, or is appended when editIndex is -1 or out of
            // range. Any other result code leaves the list unchanged and goes back to the page to
            // be shown.
            put(daily, editIndex, slice(Period.Monday, startHour, startMinute, endHour, endMinute));
            getView().showEditedSlices(new ArrayList<>(daily));
        }
        return validity;
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        // Days form the outer loop, so two slices give 14 entries: both Monday slices first, then
        // both for the next day, and so on.
        return onDays(daily, Period.values());
    }

    /** 与打开时相比有改动时才可保存 */
    @Override
    public boolean isEnabled() {
        // The comparison is order-sensitive. If a row is edited back to its old times, the key
        // matches again and saving is disabled.
        return !initial.equals(key(getTimeSlices()));
    }

    /** 结束须晚于开始，且至少十分钟 */
    public static String checkTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Both ends are turned into minutes since midnight. For example, 08:00–08:05 gives 5,
        // which is TOO_LITTLE. 09:00–08:00 gives -60, which is END_LESS_THAN_START. 08:00–08:10
        // gives 10, which is OK.
        int length = (endHour * 60 + endMinute) - (startHour * 60 + startMinute);
        if (length <= 0) {
            return TIME_VALIDITY_END_LESS_THAN_START;
        }
        return length < MIN_MINUTES ? TIME_VALIDITY_END_TOO_LITTLE : TIME_VALIDITY_OK;
    }

    /** 写入第 index 行，index 为 -1 时追加 */
    public static void put(List<TimeSlice> slices, int index, TimeSlice slice) {
        // An index past the end also appends, not only -1.
        if (index < 0 || index >= slices.size()) {
            slices.add(slice);
        } else {
            slices.set(index, slice);
        }
    }

    /** 起止时间按设备格式 Thhmmss 写；结束于 23:59 时写到该分钟末 T235959 */
    public static TimeSlice slice(Period period, int startHour, int startMinute, int endHour, int endMinute) {
        // For example, 8:30 gives "T083000", 12:00 gives "T120000", and 23:59 gives "T235959", so
        // a slice can reach the end of the day.
        String end = String.format("T%02d%02d%s", endHour, endMinute, endHour == 23 && endMinute == 59 ? "59" : "00");
        return new TimeSlice(period.name(), String.format("T%02d%02d00", startHour, startMinute), end);
    }

    /** 起始时、分与结束时、分 */
    public static int[] times(TimeSlice slice) {
        return new int[]{hour(slice.getBeginTime()), minute(slice.getBeginTime()), hour(slice.getEndTime()), minute(slice.getEndTime())};
    }

    private static int hour(String time) {
        // Takes the two characters after the leading 'T': "T083000" gives 8. Seconds are ignored,
        // so "T235959" reads back as 23:59.
        return Integer.parseInt(time.substring(1, 3));
    }

    private static int minute(String time) {
        // "T083000" gives 30.
        return Integer.parseInt(time.substring(3, 5));
    }

    @SuppressWarnings("unchecked")
    public static List<TimeSlice> slicesOf(Bundle arguments) {
        Object slices = arguments == null ? null : arguments.getSerializable("TIME_SLICES_LIST");
        // Null arguments, or a value that is not a List, give an empty mutable list. The elements
        // themselves are not checked.
        return slices instanceof List ? (List<TimeSlice>) slices : new ArrayList<>();
    }

    /** 某一天的时间段 */
    public static List<TimeSlice> ofPeriod(List<TimeSlice> slices, Period period) {
        List<TimeSlice> result = new ArrayList<>();
        for (TimeSlice slice : slices) {
            // Period names match case-insensitively. The copy is retagged with the enum name, so a
            // slice tagged "monday" comes back as "Monday".
            if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                result.add(new TimeSlice(period.name(), slice.getBeginTime(), slice.getEndTime()));
            }
        }
        return result;
    }

    /** 同一组时间段用于所给的每一天 */
    public static List<TimeSlice> onDays(List<TimeSlice> slices, Period... periods) {
        List<TimeSlice> result = new ArrayList<>();
        for (Period period : periods) {
            for (TimeSlice slice : slices) {
                result.add(new TimeSlice(period.name(), slice.getBeginTime(), slice.getEndTime()));
            }
        }
        return result;
    }

    /**
     * 时间段设置页按一周的时间段选模式：七天相同为每天相同 (common)，周一至周五相同且周六周日相同为
     * 工作日/周末 (work)，其余为自定义 (custom)。
     */
    public static DeviceConstant.PeriodSettingMode modeOf(List<TimeSlice> slices) {
        // For example, if Monday to Friday each hold "T080000T120000;" and the weekend holds
        // nothing, the weekdays match and the weekend days match each other but not Monday, so the
        // mode is work. A week with no slices at all is common.
        String monday = timesOf(slices, Period.Monday);
        String saturday = timesOf(slices, Period.Saturday);
        boolean weekdaysSame = true;
        for (Period period : new Period[]{Period.Tuesday, Period.Wednesday, Period.Thursday, Period.Friday}) {
            weekdaysSame &= monday.equals(timesOf(slices, period));
        }
        boolean weekendSame = saturday.equals(timesOf(slices, Period.Sunday));
        if (weekdaysSame && weekendSame && monday.equals(saturday)) {
            return DeviceConstant.PeriodSettingMode.common;
        }
        return weekdaysSame && weekendSame ? DeviceConstant.PeriodSettingMode.work : DeviceConstant.PeriodSettingMode.custom;
    }

    /** 某一天各时间段的起止时间，不含星期 */
    private static String timesOf(List<TimeSlice> slices, Period period) {
        StringBuilder builder = new StringBuilder();
        for (TimeSlice slice : ofPeriod(slices, period)) {
            builder.append(slice.getBeginTime()).append(slice.getEndTime()).append(';');
        }
        return builder.toString();
    }

    /**
     * The day is part of the key, so the same times on different days give different keys. The key
     * also depends on list order.
     */
    public static String key(List<TimeSlice> slices) {
        StringBuilder builder = new StringBuilder();
        for (TimeSlice slice : slices) {
            builder.append(slice.getPeriod()).append(slice.getBeginTime()).append(slice.getEndTime()).append(';');
        }
        return builder.toString();
    }
}
