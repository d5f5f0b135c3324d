/*
 * Shows and changes a device's sound volume. The stored volume holds the last known level: it
 * comes from the value passed in the bundle, or from a device query when the view cannot parse
 * that value, and isVolumeChanged compares against it. Query results are snapped to a labelled
 * bucket through getVolumeText and the view's parseVolume. A new volume is sent as an integer.
 * Each request cancels its predecessor's handler first, and unInit cancels both handlers and
 * releases the model.
 */
package app.device2;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.SoundVolumeView;
import app.device.view.PasswordView;
import handler.ReportingHandler;
import handler.ViewHandler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public class SoundVolumePresenter<T extends SoundVolumeView, F extends DeviceApi> extends BasePresenter2<T> implements PasswordView {
    protected String channelId;
    protected String deviceId;
    protected F model = (F) new DeviceManagerModel();
    /**
     * -1 marks an unknown level, so isVolumeChanged reports true for any other value until a level
     * is stored.
     */
    private int volume = -1;
    /**
     * Declared as ReportingHandler but assigned ViewHandler instances below.
     */
    ReportingHandler volumeTask;
    ReportingHandler soundSwitchTask;

    public SoundVolumePresenter(T view) {
        super(view);
    }

    @Override
    public void initVolume(Bundle bundle) {
        // A bundle without SOUND_VOLUME leaves the level unknown and triggers no query.
        if (bundle.containsKey("SOUND_VOLUME")) {
            String vol = bundle.getString("SOUND_VOLUME");
            // The view returns -1 for a value it cannot parse, and that case falls back to asking
            // the device.
            int soundVol = getView().parseVolume(vol);
            if(soundVol == -1){
                queryVolume();
            } else {
                volume = soundVol;
                getView().showVolume(soundVol);
            }
        }
    }

    @Override
    public void queryVolume() {
        // Cancelling first keeps a stale reply from overwriting the result of the newer query.
        if (volumeTask != null) {
            volumeTask.setCancelled();
            volumeTask = null;
        }
        getView().showLoading();
        volumeTask = new ViewHandler(getView()){
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    // The raw level is snapped to a bucket label and then parsed back, so the
                    // stored value is the bucket's level. For example, 55 becomes the 60 label,
                    // and the stored value is whatever parseVolume returns for that label.
                    SoundVolumePresenter.this.volume = getView().parseVolume(getVolumeText(volume));
                    getView().showVolume(SoundVolumePresenter.this.volume);
                } else {
                    getView().showToast(R.string.mobile_common_bec_operate_fail);
                }
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // The current level is requested through model.setSoundLevel with the decible type.
        model.setSoundLevel(deviceId, DHDevice.SoundVolumeType.decible, volumeTask);
    }

    @Override
    public void setVolume(final String vol) {
        if (soundSwitchTask != null) {
            soundSwitchTask.setCancelled();
            soundSwitchTask = null;
        }
        getView().showLoading();
        soundSwitchTask = new ViewHandler(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                // A false result makes no view call here, so onVolumeSet fires only on confirmed
                // success.
                if (msg.what == 1) {
                    boolean bResult = (boolean) msg.obj;
                    if (bResult) {
                        getView().onVolumeSet(vol);
                    }
                } else {
                    getView().showToast(R.string.mobile_common_bec_operate_fail);
                }
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // vol must be a numeric string, because Integer.parseInt throws on anything else before a
        // request is sent.
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, Integer.parseInt(vol), soundSwitchTask);
    }

    @Override
    public void unInit() {
        // Besides cancelling, each handler also removes its queued callbacks and messages.
        if (volumeTask != null) {
            volumeTask.setCancelled();
            volumeTask.removeCallbacksAndMessages(null);
            volumeTask = null;
        }
        if (soundSwitchTask != null) {
            soundSwitchTask.setCancelled();
            soundSwitchTask.removeCallbacksAndMessages(null);
            soundSwitchTask = null;
        }
        if (model != null) {
            model.unInit();
            model = null;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Each key is read only when present, so missing keys leave earlier ids in place.
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            Bundle bd = intent.getExtras();
            if (bd.containsKey("device_id")) {
                deviceId = bd.getString("device_id");
            }

            if (bd.containsKey("channel_id")) {
                channelId = bd.getString("channel_id");
            }
        }
    }

    @Override
    public boolean isVolumeChanged(int volume) {
        if (this.volume != volume) {
            return true;
        }
        return false;
    }

    private String getVolumeText(int vol){
        // Values outside 0 to 100 take the 90 label. Inside the range, each bucket covers the ten
        // above the previous bound, and 50 and below share the 50 label. For example, 72 maps to
        // the 80 label and 95 to the 90 label.
        if(vol < 0 || vol >100){
            return getView().getContext().getString(R.string.device_manager_sound_volume_90);
        } else if (vol > 0 && vol <= 50) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_50);
        } else if (vol > 50 && vol <= 60) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_60);
        } else if (vol > 60 && vol <= 70) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_70);
        } else if (vol > 70 && vol <= 80) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_80);
        } else if (vol > 80 && vol <= 90) {
            return getView().getContext().getString(R.string.device_manager_sound_volume_90);
        }
        else {
            return getView().getContext().getString(R.string.device_manager_sound_volume_90);
        }
    }
}
