package presenter;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import app.device.view.TimeTableView;
import handler.ReportingHandler;

/**
 * The smart cruise's period list: the channel's cruise schedule, loaded, shown by day and edited
 * like the snooze schedule's; the cruise page that opened it saves the week it hands back.
 */
public class CruisePeriodListPresenter<T extends TimeTableView> extends SnoozePeriodListPresenter<T> {

    public CruisePeriodListPresenter(T view) {
        super(view);
    }

    @Override
    protected void loadPlan(ReportingHandler handler) {
        model.getCommonSchedulePlan(deviceId, channelId, handler);
    }

    /** The cruise page saves the week: the list only shows it. */
    @Override
    protected void keepTimeSlices(List<TimeSlice> timeSlices) {
        showTimeSlices(timeSlices);
    }
}
