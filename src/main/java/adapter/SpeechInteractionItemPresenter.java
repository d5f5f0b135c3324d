package adapter;

import android.os.Bundle;
import android.os.Message;

import androidx.databinding.BaseObservable;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.Collections;

import app.device.DeviceManagerModel;
import app.device.view.ToggleView;
import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import authority.ChannelRecordAuthority;
import handler.ViewHandler;

/**
 * 语音交互开关 (the voice interaction page's switch row, bound by IncludeDeviceSubSettingItemBinding): the device's
 * speech interaction switch as the cloud keeps it. A tap asks the cloud to turn it over; the page hears each state it
 * shows (its result for the settings page, and its entries enabled while it is on).
 */
public class SpeechInteractionItemPresenter<T extends ToggleView> extends BaseObservable {
    static final String SPEECH_INTERACTION = "speechInteraction";
    private final T view;
    private final DHDevice device;
    private final DeviceManagerModel model = new DeviceManagerModel();
    private boolean checked;
    private boolean loading = true;

    public SpeechInteractionItemPresenter(T view, DHDevice device) {
        this.view = view;
        this.device = device;
    }

    public String getTitle() {
        return view.getContext().getString(R.string.device_manager_speech_interaction);
    }

    public boolean isChecked() {
        return checked;
    }

    /** The switch takes taps once its state is known, no request runs and the device is not restricted. */
    public boolean isSwitchEnabled() {
        return !loading && !ChannelRecordAuthority.isRestricted(device);
    }

    /** Loads the switch's state. */
    public void init(Bundle arguments) {
        final String deviceId = device.getDeviceId();
        final ViewHandler<T> handler = new ItemHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    show((Boolean) msg.obj);
                } else {
                    view.showToast(R.string.mobile_common_bec_common_timeout);
                }
            }
        };
        task.TaskRunner.submit("getSpeechInteractionAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                AbilityStatusInfo info = ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId,
                        Collections.singletonList(SPEECH_INTERACTION), null, 15000);
                return HttpErrors.success("on".equalsIgnoreCase(info.getDeviceMap().get(SPEECH_INTERACTION)));
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                handler.obtainMessage(1, result.data()).sendToTarget();
            }
        }.setShowFailureMessageAlias(false));
    }

    /** The switch's tap: the cloud keeps the other state, and the row shows it once kept. */
    public void onSwitchClick() {
        if (!isSwitchEnabled()) {
            return;
        }
        final boolean wanted = !checked;
        loading = true;
        notifyChange();
        view.showLoading();
        model.setAlarmLevel(device.getDeviceId(), "", wanted ? 1 : 0, new ItemHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    show(wanted);
                } else {
                    show(checked);
                    view.showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }

    private void show(boolean on) {
        checked = on;
        loading = false;
        notifyChange();
        view.setSpeechInteractionResult(on);
        view.updateSettingsEnabled(on);
    }

    private abstract class ItemHandler extends ViewHandler<T> {
        ItemHandler() {
            super(view);
        }

        @Override
        public void refresh() {
        }

        @Override
        protected void onViewActive() {
            view.dismissLoading();
        }
    }
}
