/*
 * Loads and saves one channel's time-slice schedule. handleIntent reads the device and channel
 * ids, and clearResults sends a request whose reply loadCallback stores as the whole per-channel
 * SparseArray before showing this channel's list. keepTimeSlices saves an edited list with a
 * handler built by keptWeekHandler. clearResults and keepTimeSlices need the ids from handleIntent
 * first, and unInit releases the model and cancels both handlers.
 */
package app.device2;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ActivityResultView;
import app.device.view.DeviceSettingsView;
import handler.ReportingHandler;
import handler.ViewHandler;
import errors.ErrorMessages;

import android.content.Intent;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

public class TimeSlicePresenter<T extends DeviceSettingsView> extends TimeSliceBasePresenter<T> implements ActivityResultView {
    public TimeSlicePresenter(T view){
        super(view);
        // Creates the model during construction, so it exists before any load or save. Subclasses
        // can replace it by overriding initModel.
        initModel();
    }

    protected String deviceId;
    protected String channelId;
    protected DeviceApi timeSliceModel;
    protected SparseArray<List<TimeSlice>> timeSlices;
    protected ReportingHandler saveCallback;

    @Override
    public void clearResults(){
        getView().showLoading();
        // The reply goes to loadCallback, whose onViewActive dismisses the loading shown here.
        timeSliceModel.setApRemark(deviceId, channelId, loadCallback);
    }

    protected void initModel() {
        timeSliceModel = new DeviceManagerModel();
    }

    @Override
    public void handleIntent(Intent savedState) {
        super.handleIntent(savedState);
        if (null != savedState && null != savedState.getExtras()) {
            this.deviceId = savedState.getExtras().getString("device_id");
            this.channelId = savedState.getExtras().getString("channel_id");
        }
    }

    protected ReportingHandler loadCallback = new ViewHandler<T>((T) getView()) {
        @Override
        protected void handleViewMessage(Message msg) {
            // Also guards a null view, since the reply can arrive after teardown.
            if (TimeSlicePresenter.this.getView() == null || !TimeSlicePresenter.this.getView().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                // Time slices are keyed by the numeric channel id
                SparseArray<List<TimeSlice>> temp = (SparseArray<List<TimeSlice>>) msg.obj;
                timeSlices = temp;
                // timeSlices is overwritten even when the result is null or empty, and in that
                // case nothing is shown.
                if (temp == null || timeSlices.size() == 0) {
                    return;
                }
                // The channel id is parsed as an int key, so "3" reads key 3. A missing key passes
                // null to showTimeSlices.
                TimeSlicePresenter.this.showTimeSlices(timeSlices.get(Integer.valueOf(channelId).intValue()));

            } else {
                TimeSlicePresenter.this.getView().showToast(ErrorMessages.getMessage(msg.arg1, TimeSlicePresenter.this.getView().getContext()));
                return;
            }
        }

        @Override
        protected void onViewActive() {
            TimeSlicePresenter.this.getView().dismissLoading();
        }

        @Override
        public void refresh() {
            TimeSlicePresenter.this.getView().showLoading();
        }
    };

    /** Saves the edited week as the channel's SD-card record plan; the list shows it once kept, else the kept one stays. */
    @Override
    protected void keepTimeSlices(final List<TimeSlice> timeSlices) {
        // Stored so unInit can cancel the pending save. A new save replaces the reference.
        saveCallback = keptWeekHandler(timeSlices);
        timeSliceModel.setSliceConfig(deviceId, channelId, timeSlices, saveCallback);
    }

    @Override
    public void unInit() {
        if (timeSliceModel != null) {
            timeSliceModel.unInit();
            timeSliceModel = null;
        }
        if (loadCallback != null) {
            loadCallback.setCancelled();
            // removeCallbacksAndMessages(null) clears every queued message and runnable, so a
            // reply already posted is dropped as well.
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
        if (saveCallback != null) {
            saveCallback.setCancelled();
            saveCallback.removeCallbacksAndMessages(null);
        }
    }
}
