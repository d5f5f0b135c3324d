package presenter;

import android.content.Intent;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.PIRAreaInfo;

import app.device.DeviceManagerModel;
import app.device.view.SelectionSwitchView;
import app.device.view.SelectionView;
import app.provider.ProviderLocator;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.LoadingViewHandler;

/**
 * The PIR area page's presenter: it loads the device's PIR segments (on/off) and detection range,
 * and saves the edited segments with the range; the page closes once they are saved. The page's
 * taps wait while a request runs.
 */
public class SelectionPresenter<T extends SelectionSwitchView> extends BasePresenter2<T> implements SelectionView {
    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    protected DHDevice device;
    protected ReportingHandler handler;

    public SelectionPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    /** No device known: the page shows three segments. */
    @Override
    public boolean isSelectionEmpty() {
        return device == null;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /** Loads the segments and the range. */
    @Override
    public void clearSelection() {
        handler = new PageHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                PIRAreaInfo info = msg.what == 1 ? (PIRAreaInfo) msg.obj : null;
                if (info == null) {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                    return;
                }
                SparseBooleanArray states = new SparseBooleanArray();
                if (info.getRegions() != null) {
                    for (int i = 0; i < info.getRegions().length; i++) {
                        states.put(i, info.getRegions()[i]);
                    }
                }
                getView().setSwitchStates(states, info.getRange());
            }
        };
        model.getDeviceCount(deviceId, handler);
    }

    /** Saves the segments with the range (percent). */
    @Override
    public void setSelectionStates(int range, SparseBooleanArray states) {
        handler = new PageHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().showSwitches();
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
        model.setMaskRegions(deviceId, range, states, handler);
    }

    @Override
    public void unInit() {
        super.unInit();
        if (handler != null) {
            handler.setCancelled();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** A request's answer: loading shown and the page's taps held until it comes. */
    private abstract class PageHandler extends LoadingViewHandler<T> {
        PageHandler() {
            super(getView());
            getView().showLoading();
            getView().setSwitchAll(false);
        }

        @Override
        protected void onViewActive() {
            super.onViewActive();
            getView().setSwitchAll(true);
        }
    }
}
