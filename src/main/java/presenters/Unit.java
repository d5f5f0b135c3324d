/*
 * Edits a separate time-slice list for each day of the week. restoreState splits the incoming
 * slices by day, selects a starting day, and marks the days that have slices. setPeriod changes
 * which day the add, edit, delete and formatTime calls work on. getTimeSlices joins the lists back
 * together, and isEnabled compares the result with the snapshot taken at restore.
 */
package presenters;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.device.view.PeriodEditView;
import app.device.view.PeriodPlanView;

/**
 * 时间段设置（每天单独设置）：每一天各有一张时间段列表，点选星期切换当前编辑的一天；
 * 有时间段的日子在星期栏上标出。校验与换算同 TimeSliceHelper。
 */
public class Unit<T extends PeriodEditView> extends BasePresenter2<T> implements PeriodPlanView {
    /**
     * restoreState fills this in Period.values() order, so getTimeSlices returns the slices
     * grouped by day in that order. Before restoreState every get returns null.
     */
    protected final Map<Period, List<TimeSlice>> days = new LinkedHashMap<>();
    protected Period selected = Period.Monday;
    protected String initial = "";
    /**
     * -1 means formatTime appends to the selected day's list instead of replacing a row.
     */
    protected int editIndex = -1;

    public Unit(T view) {
        super(view);
    }

    /** 参数带时间段列表与起始选中的一天 PERIOD_POS（星期一为 0） */
    @Override
    public void restoreState(Bundle arguments) {
        List<TimeSlice> slices = TimeSliceHelper.slicesOf(arguments);
        for (Period period : Period.values()) {
            days.put(period, TimeSliceHelper.ofPeriod(slices, period));
        }
        // getInt returns 0 when the key is absent. An out-of-range value leaves the current
        // selection, which is Monday on a fresh presenter.
        int position = arguments == null ? 0 : arguments.getInt("PERIOD_POS");
        if (position >= 0 && position < Period.values().length) {
            selected = Period.values()[position];
        }
        initial = TimeSliceHelper.key(getTimeSlices());
        // The marks show the days that had slices when the page opened.
        getView().showPeriods(markedPeriods());
        getView().showPeriodSlices(selected, new ArrayList<>(days.get(selected)));
    }

    @Override
    public void setPeriod(Period period) {
        // Each day keeps its own list, so switching days loses no edits.
        selected = period;
        getView().showPeriodSlices(selected, new ArrayList<>(days.get(selected)));
    }

    @Override
    public String getPeriodName() {
        // The six-slice limit applies to each day separately.
        if (days.get(selected).size() >= TimeSliceHelper.MAX_SLICES) {
            return TimeSliceHelper.TIME_VALIDITY_MAX;
        }
        editIndex = -1;
        getView().setPeriod(0, 0, 23, 59);
        return "";
    }

    @Override
    public void setPeriodIndex(int index) {
        editIndex = index;
        int[] time = TimeSliceHelper.times(days.get(selected).get(index));
        getView().setPeriod(time[0], time[1], time[2], time[3]);
    }

    @Override
    public void setPeriodCount(int position) {
        // position indexes the selected day's list, not the joined list.
        days.get(selected).remove(position);
        getView().showPeriodSlices(selected, new ArrayList<>(days.get(selected)));
    }

    @Override
    public String formatTime(int startHour, int startMinute, int endHour, int endMinute) {
        String validity = TimeSliceHelper.checkTime(startHour, startMinute, endHour, endMinute);
        if (TimeSliceHelper.TIME_VALIDITY_OK.equals(validity)) {
            // The slice is tagged with the selected day, so getTimeSlices can return it without
            // retagging.
            TimeSliceHelper.put(days.get(selected), editIndex, TimeSliceHelper.slice(selected, startHour, startMinute, endHour, endMinute));
            getView().showPeriodSlices(selected, new ArrayList<>(days.get(selected)));
        }
        return validity;
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        List<TimeSlice> result = new ArrayList<>();
        for (List<TimeSlice> slices : days.values()) {
            result.addAll(slices);
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        // Because the map order is fixed, this is the same ordered comparison as in
        // TimeSliceHelper: moving slices between days or editing them back to their old times is
        // detected correctly.
        return !initial.equals(TimeSliceHelper.key(getTimeSlices()));
    }

    private List<Period> markedPeriods() {
        List<Period> marked = new ArrayList<>();
        for (Map.Entry<Period, List<TimeSlice>> day : days.entrySet()) {
            if (!day.getValue().isEmpty()) {
                marked.add(day.getKey());
            }
        }
        return marked;
    }
}
