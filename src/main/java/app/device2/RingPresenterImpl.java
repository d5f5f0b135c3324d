/*
 * Loads a doorbell's rings and saves the chosen one through the device model, using the device and
 * channel from the launch intent. startTimer fetches the ring list and setTimerDelay saves the
 * ring at the index it is given. Each of them replaces the shared handler field, so unInit cancels
 * the pending messages of the most recent request. setTimerInterval only stores an index.
 */
package app.device2;

import android.content.Intent;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;

import java.util.List;

import app.device.DeviceManagerModel;
import app.device.view.RingsListView;
import app.device.view.TimerView;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.LoadingViewHandler;

/**
 * The doorbell ring page's presenter: it loads the doorbell's rings (the one it rings checked),
 * keeps the user's pick and saves it; the page closes once the ring is saved.
 */
public class RingPresenterImpl<T extends RingsListView> extends BasePresenter2<T> implements TimerView {
    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    protected String channelId;
    protected int ringIndex;
    /**
     * Holds only the latest request's handler; a handler it replaces is no longer reachable from
     * unInit.
     */
    protected ReportingHandler handler;

    public RingPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Without extras the ids stay unset.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
        }
    }

    /** Loads the rings. */
    @Override
    public void startTimer() {
        getView().showLoading();
        handler = new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                // A result counts as loaded only when what is 1 and the payload is non-null; the
                // payload is cast to the ring list without a check.
                if (msg.what == 1 && msg.obj != null) {
                    getView().showRings((List<RingsInfo>) msg.obj);
                } else {
                    // On failure the toast shows the message for the error code in arg1.
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        model.setPassword(deviceId, channelId, handler);
    }

    /** Saves the picked ring. */
    @Override
    public void setTimerDelay(int index) {
        getView().showLoading();
        handler = new LoadingViewHandler<T>(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                // The save succeeded only for what 1 with a Boolean TRUE payload, after which the
                // page clears its rings.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().clearRings();
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
        // The index given to this method is the one sent, together with an empty string as the
        // third argument.
        model.setRegion(deviceId, index, "", handler);
    }

    /** The ring the user picked, not yet saved. */
    @Override
    public void setTimerInterval(int index) {
        ringIndex = index;
    }

    @Override
    public void unInit() {
        super.unInit();
        // Marking the handler cancelled and dropping its queued messages keeps a late result from
        // reaching a finished page.
        if (handler != null) {
            handler.setCancelled();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
