/*
 * Lets the user pick a night vision mode from a list and save it. parseIntent reads the device,
 * the current mode and the supported modes. hideConnecting hands the list and current mode to the
 * view, showConnectError records the user's choice, and isConnected tells whether that choice
 * still equals the current mode. showConnecting sends the chosen mode through setDeviceOption and
 * reports the result on the view.
 */
package app.device2;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ChannelListView;
import app.device.view.ConnectView;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;

import android.content.Intent;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;

import java.util.ArrayList;

/**
 * 夜视模式
 */
public class NightVisionModePresenter<T extends ChannelListView, F extends DeviceApi> extends BasePresenter2<T> implements ConnectView {

    protected F model;
    protected String deviceId, channelId;
    protected ArrayList<String> supportedModes;
    ReportingHandler saveTask;
    protected boolean mobileDetectAbility;
    protected String selectedMode;
    /**
     * selectedMode and originalMode start equal from the intent; only showConnectError changes
     * selectedMode.
     */
    protected String originalMode;

    public NightVisionModePresenter(T view) {
        super(view);
        model = (F) new DeviceManagerModel();
    }

    @Override
    public void showConnecting() {
        getView().showLoading();
        saveTask = new ViewHandler<T>(getView()) {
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
                // Reply code 3071 in arg1 also counts as saved. The view shows the success toast,
                // then the ErrorMessages text for 3071, and then selects the mode.
                if (msg.what == 1 || msg.arg1 == 3071) {
                    getView().showToast(getView().getContext().getString(R.string.device_manager_save_success));
                    if (msg.arg1 == 3071) {
                        getView().showToast(ErrorMessages.getErrorMessage(3071));
                    }
                    getView().selectChannel(selectedMode);
                }else {
                    getView().showToast(getView().getContext().getString(R.string.device_manager_save_failed));
                }
            }
        };
        // Only deviceId and the selected mode are sent; the reply arrives on saveTask.
        model.setDeviceOption(deviceId, selectedMode, saveTask);
    }

    @Override
    public void hideConnecting() {
        getView().showChannelNames(supportedModes, originalMode);
    }

    @Override
    public boolean isConnected() {
        // True when there is no original mode or the choice matches it ignoring case, as with Auto
        // and auto. A null choice with a non-null original gives false.
        return originalMode == null || originalMode.equalsIgnoreCase(selectedMode);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        // Both modes come from one extra, so they are the same before any choice is made.
        selectedMode = originalMode = intent.getStringExtra("NIGHT_VISION_MODE");
        supportedModes = intent.getStringArrayListExtra("NIGHT_VISION_MODES");
        mobileDetectAbility = intent.getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);
    }

    @Override
    public void showConnectError(String selectedMode) {
        this.selectedMode = selectedMode;
    }

    @Override
    public void unInit() {
        if (model != null) {
            model.unInit();
            model = null;
        }
        // Cancels the pending save handler and drops its queued messages and callbacks.
        if (saveTask != null) {
            saveTask.setCancelled();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }
    }
}
