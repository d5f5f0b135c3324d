package app.device2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.device.view.TimeTableView;
import handler.LoadingViewHandler;

/**
 * The period list pages' presenter base: it keeps the week's periods, shows them to the page day
 * by day and takes back the periods a day's editor returns (request 204). Loading and saving are
 * each page's own.
 */
public abstract class TimeSliceBasePresenter<T extends TimeTableView> extends BasePresenter2<T> {
    protected ArrayList<TimeSlice> slices = new ArrayList<>();

    public TimeSliceBasePresenter(T view) {
        super(view);
    }

    /** Keeps the periods, shows them by day and lets the page edit them. A null list counts as none. */
    protected void showTimeSlices(List<TimeSlice> timeSlices) {
        slices = timeSlices == null ? new ArrayList<TimeSlice>() : new ArrayList<>(timeSlices);
        getView().showPeriodMap(groupByPeriod(slices));
        getView().clearTimeTable();
    }

    /** The periods by day; a period whose day is no Period is left out. */
    public static Map<Period, List<TimeSlice>> groupByPeriod(List<TimeSlice> timeSlices) {
        Map<Period, List<TimeSlice>> map = new EnumMap<>(Period.class);
        for (Period period : Period.values()) {
            map.put(period, new ArrayList<TimeSlice>());
        }
        for (TimeSlice slice : timeSlices) {
            for (Period period : Period.values()) {
                if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                    map.get(period).add(slice);
                }
            }
        }
        return map;
    }

    public ArrayList<TimeSlice> getTimeSlices() {
        return slices;
    }

    /** The text handed to the day's editor with the periods; these pages have none. */
    public String getResultText() {
        return null;
    }

    /** The day's editor (request 204) hands back the whole week's periods. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 204 && resultCode == Activity.RESULT_OK && data != null) {
            Object result = data.getSerializableExtra("TIME_SLICES_LIST");
            if (result instanceof List) {
                keepTimeSlices((List<TimeSlice>) result);
            }
        }
    }

    /** The week the editor handed back: shown here; a page that saves the week itself saves it first. */
    protected void keepTimeSlices(List<TimeSlice> timeSlices) {
        showTimeSlices(timeSlices);
    }

    /** Shows the loading view, then the edited week once the save is kept; else the kept one stays and the save failed is said. */
    protected LoadingViewHandler<T> keptWeekHandler(final List<TimeSlice> timeSlices) {
        getView().showLoading();
        return new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    showTimeSlices(timeSlices);
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
    }
}
