/*
 * Presents a channel's alarm-sound settings. It reads and writes an alarm-sound ability switch
 * through the device net provider, sends a sound-level request through the model, and turns each
 * reply into dialog updates on the view. parseIntent must run first, because it sets deviceId and
 * channelId and resolves the cached device and channel that the other methods read. Each of the
 * three actions keeps its own handler field, which is replaced on every new call, and unInit
 * releases the model and all three handlers.
 */
package app.device2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.DialogView;
import app.device.view.SwitchView;
import app.provider.ProviderLocator;
import authority.ChannelRecordAuthority;
import handler.ReportingHandler;
import handler.ViewHandler;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public class ChannelAlarmSoundPresenter<T extends DialogView, F extends DeviceApi> extends BasePresenter2<T> implements SwitchView {


    /**
     * Created in the constructor as a DeviceManagerModel cast to F; unInit releases it and sets it
     * to null.
     */
    protected F model;
    protected String deviceId;
    protected String channelId;
    private DHDevice device;

    /**
     * There is one handler per kind of request. A new request cancels and replaces the previous
     * handler of its kind, and unInit cancels all three.
     */
    ReportingHandler alarmSoundTask;
    ReportingHandler alarmSwitchTask;
    ReportingHandler soundVolumeTask;
    private DHChannel channel;

    public ChannelAlarmSoundPresenter(T view) {
        super(view);
        this.model = (F) new DeviceManagerModel();
    }

    /**
     * 音量转文本
     */
    private String volumeToText(int volume) {
        // Values below 0 or above 100 get the 90 label.
        if (volume < 0 || volume > 100) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_90);
        }
        // Volumes above 50 are grouped in steps of ten: 1 to 50 gives the 50 label, 55 gives 60,
        // 75 gives 80, and 81 to 90 gives 90. Zero is not matched here, since this range needs
        // more than 0.
        if (volume > 0 && volume <= 50) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_50);
        }
        if (volume > 50 && volume <= 60) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_60);
        }
        if (volume > 60 && volume <= 70) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_70);
        }

        if (volume > 70 && volume <= 80) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_80);
        }

        if (volume > 80 && volume <= 90) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_90);
        }
        // Reached for 0 and for 91 to 100, which also get the 90 label.
        return getView().getContext().getString(R.string.device_manager_sound_volume_90);
    }

    @Override
    public void showSwitch() {
        // Cancels and drops the handler of any earlier sound-level request before a new one is
        // made, so only the latest request's handler is held.
        if (soundVolumeTask != null) {
            soundVolumeTask.setCancelled();
            soundVolumeTask = null;
        }
        getView().refreshDialog();

        soundVolumeTask = new ViewHandler<T>(getView()) {

            @Override
            public void refresh() {
                getView().refreshDialog();
            }

            @Override
            protected void onViewActive() {
                getView().confirmDialog();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // A reply with what equal to 1 carries the volume as a boxed Integer in obj, which
                // becomes the dialog title through volumeToText. Any other reply hides the dialog.
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    getView().setDialogTitle(volumeToText(volume));
                } else {
                    getView().hideDialog();
                }
            }
        };
        // Sends the level with the decible sound-volume type for deviceId; the reply arrives on
        // soundVolumeTask.
        model.setSoundLevel(deviceId, DHDevice.SoundVolumeType.decible, soundVolumeTask);
    }

    @Override
    public void setSwitchChecked(final boolean checked) {
        // Any earlier switch-write handler is cancelled first, so only the newest write is
        // tracked.
        if (alarmSwitchTask != null) {
            alarmSwitchTask.setCancelled();
            alarmSwitchTask = null;
        }
        getView().dismissDialog();
        alarmSwitchTask = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().showDialog();
            }

            @Override
            public void refresh() {
                getView().dismissDialog();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // On success the switch flags take the requested state. On failure a toast is
                // shown and the flags are set to the opposite of the requested state, with the
                // second flag false.
                if (msg.what == 1) {
                    getView().setDialogFlags(checked,true);
                } else {
                    getView().showToast(R.string.mobile_common_bec_operate_fail);
                    getView().setDialogFlags(!checked,false);
                }
            }
        };
        // Writes the requested state of the abAlarmSound ability switch for the device. checked is
        // final so that the handler above can read it.
        ProviderLocator.getDeviceNetProvider().setAbilitySwitch(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), checked, alarmSwitchTask);
    }

    @Override
    public boolean isSwitchOn() {
        // True only when parseIntent resolved a device and that device reports the CheckAbDecible
        // ability.
        return device != null && device.hasAbility("CheckAbDecible");
    }

    @Override
    public boolean isSwitchEnabled() {
        // Depends on the channel resolved in parseIntent having the seniorConfigure function.
        return ChannelRecordAuthority.hasFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Each id is replaced only when its key is present, so a missing key keeps the earlier
        // value.
        if (bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }
        if (bundle.containsKey("channel_id")) {
            channelId = bundle.getString("channel_id");
        }
        // Device and channel are looked up in the cache on every parse, using the ids as they
        // stand after the checks above.
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    @Override
    public void unInit() {
        // Releases the model, then cancels each pending handler, clears its queued messages and
        // callbacks, and nulls the field so that a later call starts fresh.
        if (model != null) {
            model.unInit();
            model = null;
        }
        if (alarmSoundTask != null) {
            alarmSoundTask.setCancelled();
            alarmSoundTask.removeCallbacksAndMessages(null);
            alarmSoundTask = null;
        }
        if (alarmSwitchTask != null) {
            alarmSwitchTask.setCancelled();
            alarmSwitchTask.removeCallbacksAndMessages(null);
            alarmSwitchTask = null;
        }
        if (soundVolumeTask != null) {
            soundVolumeTask.setCancelled();
            soundVolumeTask.removeCallbacksAndMessages(null);
            soundVolumeTask = null;
        }
    }

    @Override
    public void toggleSwitch() {
        // Replaces any earlier read handler in the same way the other two actions do.
        if (alarmSoundTask != null) {
            alarmSoundTask.setCancelled();
            alarmSoundTask = null;
        }
        getView().dismissDialog();
        alarmSoundTask = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().showDialog();
            }

            @Override
            public void refresh() {
                getView().dismissDialog();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // The reply carries the current switch state as a boxed Boolean in obj, and that
                // state is applied to the view. On failure the dialog is cancelled rather than set
                // back.
                if (msg.what == 1) {
                    boolean checked = (boolean) msg.obj;
                    getView().setDialogFlags(checked,true);
                } else {
                    getView().cancelDialog();
                }
            }
        };
        // Asks the provider for the abAlarmSound switch state of the device; unlike
        // setSwitchChecked, no value is sent.
        ProviderLocator.getDeviceNetProvider().updateSwitch(deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), alarmSoundTask);
    }
}
