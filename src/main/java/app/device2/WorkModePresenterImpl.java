/*
 * Edits a weekly schedule as two lists: workday stands for Monday to Friday and weekend for
 * Saturday and Sunday. restoreState loads Monday's and Saturday's slices as the two lists and
 * records a key of the full week as initial. An edit starts with getOptionLabel (new row) or
 * setOptionValue (existing row), which set editWorkday and editIndex. formatTime then validates
 * the times and stores the slice. getTimeSlices copies each list onto its days, and isEnabled
 * reports whether that week's key differs from initial.
 */
package app.device2;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.List;

import app.device.view.ChannelOptionView;
import app.device.view.TimeSliceView;
import presenters.TimeSliceHelper;

/**
 * 时间段设置（工作日/周末）：星期一至五共用一张列表，星期六、日共用一张。每个调用的布尔参数
 * 为 true 时指工作日列表。校验与换算同 TimeSliceHelper。
 */
public class WorkModePresenterImpl<T extends TimeSliceView> extends BasePresenter2<T> implements ChannelOptionView {
    private static final Period[] WORKDAYS = {Period.Monday, Period.Tuesday, Period.Wednesday, Period.Thursday, Period.Friday};
    private static final Period[] WEEKEND = {Period.Saturday, Period.Sunday};

    protected List<TimeSlice> workday = new ArrayList<>();
    protected List<TimeSlice> weekend = new ArrayList<>();
    protected String initial = "";
    protected boolean editWorkday;
    protected int editIndex = -1;

    public WorkModePresenterImpl(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle arguments) {
        // Only Monday's and Saturday's slices are read; the other days' entries in the arguments
        // are not consulted.
        List<TimeSlice> slices = TimeSliceHelper.slicesOf(arguments);
        workday = TimeSliceHelper.ofPeriod(slices, Period.Monday);
        weekend = TimeSliceHelper.ofPeriod(slices, Period.Saturday);
        // Taken after loading, so isEnabled stays false until a row is added, changed or removed.
        initial = TimeSliceHelper.key(getTimeSlices());
        show();
    }

    /** 新增 */
    @Override
    public String getOptionLabel(boolean isWorkday) {
        if (list(isWorkday).size() >= TimeSliceHelper.MAX_SLICES) {
            // At the limit no edit starts, and the caller gets the limit message instead of "".
            return TimeSliceHelper.TIME_VALIDITY_MAX;
        }
        editWorkday = isWorkday;
        // -1 marks the coming formatTime call as adding a row rather than replacing one.
        editIndex = -1;
        getView().setPeriod(0, 0, 23, 59);
        return "";
    }

    /** 点选一行 */
    @Override
    public void setOptionValue(boolean isWorkday, int index) {
        editWorkday = isWorkday;
        editIndex = index;
        int[] time = TimeSliceHelper.times(list(isWorkday).get(index));
        getView().setPeriod(time[0], time[1], time[2], time[3]);
    }

    /** 删除一行 */
    @Override
    public void setOptionState(boolean isWorkday, int index) {
        // index must be a valid row of the chosen list; editIndex is not adjusted here.
        list(isWorkday).remove(index);
        show();
    }

    @Override
    public String formatTime(int startHour, int startMinute, int endHour, int endMinute) {
        String validity = TimeSliceHelper.checkTime(startHour, startMinute, endHour, endMinute);
        if (TimeSliceHelper.TIME_VALIDITY_OK.equals(validity)) {
            // Rows are stored tagged Monday or Saturday; getTimeSlices spreads them onto every day
            // of their group.
            Period period = editWorkday ? Period.Monday : Period.Saturday;
            TimeSliceHelper.put(list(editWorkday), editIndex, TimeSliceHelper.slice(period, startHour, startMinute, endHour, endMinute));
            show();
        }
        // An invalid time leaves both lists unchanged and returns the validity text for the page
        // to show.
        return validity;
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        List<TimeSlice> result = TimeSliceHelper.onDays(workday, WORKDAYS);
        result.addAll(TimeSliceHelper.onDays(weekend, WEEKEND));
        return result;
    }

    @Override
    public boolean isEnabled() {
        return !initial.equals(TimeSliceHelper.key(getTimeSlices()));
    }

    private List<TimeSlice> list(boolean isWorkday) {
        return isWorkday ? workday : weekend;
    }

    /** saveTimeSlices fills the workday list, showTimeSlices the weekend one. */
    private void show() {
        getView().saveTimeSlices(new ArrayList<>(workday));
        getView().showTimeSlices(new ArrayList<>(weekend));
    }
}
