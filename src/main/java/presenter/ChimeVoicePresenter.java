package presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo;

import java.util.Collections;

import app.device.DeviceManagerModel;
import app.device.view.ChannelInfoView;
import app.device.view.MotionSettingsView;
import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import handler.ViewHandler;
import task.TaskRunner;

/**
 * The chime voice page's presenter: four device switches (audio alert, motion voice, event alert,
 * snooze), each kept by the cloud as the device's ability status ("on" / "off"). Each switch loads
 * on its own with its row's loading indicator shown; a tap on a row turns its switch over once the
 * cloud kept it, a failed save leaves it as it was.
 */
public class ChimeVoicePresenter<T extends MotionSettingsView> extends BasePresenter2<T> implements ChannelInfoView {
    static final String AUDIO_ALERT = "audioAlert";
    static final String MOTION_VOICE = "motionVoice";
    static final String EVENT_ALERT = "eventAlert";
    static final String SNOOZE = "snooze";

    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    protected String channelId;

    public ChimeVoicePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
        }
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /** Loads the audio alert switch. */
    @Override
    public void clearInfo() {
        load(AUDIO_ALERT);
    }

    /** Loads the motion voice switch. */
    @Override
    public void refreshInfo() {
        load(MOTION_VOICE);
    }

    /** Loads the event alert switch. */
    @Override
    public void showInfoPanel() {
        load(EVENT_ALERT);
    }

    /** Loads the snooze switch. */
    @Override
    public void hideInfoPanel() {
        load(SNOOZE);
    }

    /** A tap on the audio alert row, given the switch as it shows: it is turned over and kept. */
    @Override
    public void setInfoEnabled(boolean shown) {
        save(AUDIO_ALERT, !shown);
    }

    @Override
    public void setInfoSelected(boolean shown) {
        save(MOTION_VOICE, !shown);
    }

    @Override
    public void setInfoVisible(boolean shown) {
        save(EVENT_ALERT, !shown);
    }

    @Override
    public void setInfoHighlight(boolean shown) {
        save(SNOOZE, !shown);
    }

    /** The row's loading indicator. */
    private void showBusy(String ability, boolean busy) {
        if (AUDIO_ALERT.equals(ability)) {
            getView().setMotionPush(busy);
        } else if (MOTION_VOICE.equals(ability)) {
            getView().setMotionRecord(busy);
        } else if (EVENT_ALERT.equals(ability)) {
            getView().setMotionEmail(busy);
        } else {
            getView().setMotionEnabled(busy);
        }
    }

    /** The row's switch. */
    private void showSwitch(String ability, boolean on) {
        if (AUDIO_ALERT.equals(ability)) {
            getView().setMotionVoice(on);
        } else if (MOTION_VOICE.equals(ability)) {
            getView().setMotionAllDay(on);
        } else if (EVENT_ALERT.equals(ability)) {
            getView().setMotionSound(on);
        } else {
            getView().setMotionSnapshot(on);
        }
    }

    private void load(final String ability) {
        showBusy(ability, true);
        final Handler handler = new RowHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                showBusy(ability, false);
                if (msg.what == 1) {
                    showSwitch(ability, "on".equalsIgnoreCase((String) msg.obj));
                }
            }
        };
        TaskRunner.submit("getAbilityStatusAsync", new FailHandlingTask<String>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                AbilityStatusInfo info = ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId,
                        Collections.singletonList(ability), null, 15000);
                return HttpErrors.success(info == null || info.getDeviceMap() == null ? null : info.getDeviceMap().get(ability));
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                handler.obtainMessage(1, t.data()).sendToTarget();
            }
        }.setShowFailureMessageAlias(false));
    }

    private void save(final String ability, final boolean on) {
        showBusy(ability, true);
        model.setMirror(deviceId, "", ability, on, new RowHandler() {
            @Override
            protected void handleViewMessage(Message msg) {
                showBusy(ability, false);
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    showSwitch(ability, on);
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        });
    }

    /** A row's answer: the row's own loading indicator stands for the page's loading. */
    private abstract class RowHandler extends ViewHandler<T> {
        RowHandler() {
            super(getView());
        }

        @Override
        public void refresh() {
        }

        @Override
        protected void onViewActive() {
        }
    }
}
