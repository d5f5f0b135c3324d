package presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ActivityResultView;
import app.device.view.TimeTableView;
import app.device2.TimeSliceBasePresenter;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;

/**
 * The snooze schedule's period list: it loads the device's sleep plan, shows it by day and has
 * the cloud keep the week each day's editor hands back.
 */
public class SnoozePeriodListPresenter<T extends TimeTableView> extends TimeSliceBasePresenter<T> implements ActivityResultView {
    protected String deviceId;
    protected String channelId;
    protected DeviceApi model = new DeviceManagerModel();
    protected ReportingHandler loadHandler;

    public SnoozePeriodListPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    /** Loads the plan (the list page asks once it is shown). */
    @Override
    public void clearResults() {
        getView().showLoading();
        loadHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    showTimeSlices((List<TimeSlice>) msg.obj);
                } else {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        loadPlan(loadHandler);
    }

    /** The sleep plan is the device's: the model reads it for the device its second argument names. */
    protected void loadPlan(ReportingHandler handler) {
        model.getStreamInfo(channelId, deviceId, handler);
    }

    /** Saves the edited week as the device's sleep plan; the list shows it once kept, else the kept one stays. */
    @Override
    protected void keepTimeSlices(final List<TimeSlice> timeSlices) {
        loadHandler = keptWeekHandler(timeSlices);
        model.setScheduleSlices(deviceId, channelId, timeSlices, loadHandler);
    }

    @Override
    public void unInit() {
        super.unInit();
        if (loadHandler != null) {
            loadHandler.setCancelled();
            loadHandler.removeCallbacksAndMessages(null);
        }
    }
}
