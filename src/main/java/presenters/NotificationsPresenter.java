package presenters;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;

import app.device.DeviceManagerModel;
import app.device.view.NotifyView;
import app.device.view.StorageView;
import app.host.UserSession;
import handler.ViewHandler;
import storage.PreferenceStore;

/**
 * The device's notification page: four switches, each loaded and saved on its own through the
 * settings model. Row 0 is the alarm message push (per user), 1 the doorbell call push, 2 the
 * device offline push, 3 the alarm's large image. A row the device does not have (the cloud answers
 * "not supported") is hidden; a row that fails to load shows the failure. The alarm push's "do not
 * remind me again" choice is kept on the phone, and so is the user's consent to large images once
 * one has been turned on.
 */
public class NotificationsPresenter<T extends NotifyView> extends BasePresenter2<T> implements StorageView {
    private static final int NOT_SUPPORTED = 3001;
    private static final String CALL_KEY = "call";
    private static final String ONLINE_KEY = "online";
    private static final String LARGE_IMG_TYPE = "alarmLargeImg";
    private static final String KEY_NO_ALARM_REMIND = "NO_ALARM_PUSH_REMIND_";

    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;
    protected String channelId = "0";

    public NotificationsPresenter(T view) {
        super(view);
    }

    /** Takes the device from the page's intent and loads the four switches. */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(intent.getStringExtra("channel_id"))) {
                channelId = intent.getStringExtra("channel_id");
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        model.getUploadUrl(deviceId, userId(), loadHandler(0));
        model.setVoiceConfig(deviceId, CALL_KEY, loadHandler(1));
        model.setVoiceConfig(deviceId, ONLINE_KEY, loadHandler(2));
        loadLargeImage();
    }

    private void loadLargeImage() {
        getView().setNotifyChannel(3, true);
        model.getRelatedDevices(deviceId, channelId, LARGE_IMG_TYPE, loadHandler(3));
    }

    private ViewHandler<T> loadHandler(final int row) {
        return new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().setNotifyChannel(row, false);
            }

            @Override
            public void refresh() {
                getView().setNotifyChannel(row, true);
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof Boolean) {
                    show(row, true);
                    select(row, (Boolean) msg.obj);
                    enable(row, true);
                } else if (msg.arg1 == NOT_SUPPORTED) {
                    show(row, false);
                } else {
                    enable(row, false);
                    getView().setNotifyLevel(row);
                }
            }
        };
    }

    private ViewHandler<T> saveHandler(final int row, final boolean enabled) {
        getView().showLoading();
        return new ViewHandler<T>(getView()) {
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
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    select(row, enabled);
                    if (row == 3 && enabled) {
                        PreferenceStore.getInstance().putBoolean(UserSession.KEY_ALARM_IMAGE_AUTH + userId(), true);
                    }
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
    }

    private void show(int row, boolean visible) {
        if (row == 0) {
            getView().setNotifyVibrate(visible);
        } else if (row == 1) {
            getView().setNotifyPopup(visible);
        } else if (row == 2) {
            getView().setNotifyLight(visible);
        } else {
            getView().setNotifySound(visible);
        }
    }

    private void select(int row, boolean selected) {
        if (row == 0) {
            getView().setNotifyEmail(selected);
        } else if (row == 1) {
            getView().setNotifySms(selected);
        } else if (row == 2) {
            getView().setNotifyAudio(selected);
        } else {
            getView().setNotifyRepeat(selected);
        }
    }

    private void enable(int row, boolean enabled) {
        if (row == 0) {
            getView().setNotifyCapture(enabled);
        } else if (row == 1) {
            getView().setNotifyPush(enabled);
        } else if (row == 2) {
            getView().setNotifyEnabled(enabled);
        } else {
            getView().setNotifyAllDay(enabled);
        }
    }

    private static String userId() {
        return String.valueOf(UserSession.getInstance().getUserId());
    }

    /** The user asked not to be warned again before turning the alarm push off. */
    @Override
    public void showStorageInfo() {
        PreferenceStore.getInstance().putBoolean(KEY_NO_ALARM_REMIND + userId(), true);
    }

    /** Loads the large image switch again after a failed load. */
    @Override
    public void hideStorageInfo() {
        loadLargeImage();
    }

    /** True once the user asked not to be warned before turning the alarm push off. */
    @Override
    public boolean isStorageFull() {
        return PreferenceStore.getInstance().getBoolean(KEY_NO_ALARM_REMIND + userId(), false);
    }

    /** The alarm's large image. */
    @Override
    public void setStorageOverwrite(boolean enabled) {
        model.setNotifyOptions(deviceId, channelId, true, LARGE_IMG_TYPE, enabled, saveHandler(3, enabled));
    }

    /** The device offline push. */
    @Override
    public void setStorageEnabled(boolean enabled) {
        model.setAudioEnable(deviceId, enabled, ONLINE_KEY, saveHandler(2, enabled));
    }

    /** A failed large image load can be tried again while the page knows its device. */
    @Override
    public boolean isStorageAvailable() {
        return !TextUtils.isEmpty(deviceId);
    }

    /** The alarm message push. */
    @Override
    public void setStorageFormat(boolean enabled) {
        model.setBoolFlag(deviceId, userId(), enabled, saveHandler(0, enabled));
    }

    /** The doorbell call push. */
    @Override
    public void setStorageWarning(boolean enabled) {
        model.setAudioEnable(deviceId, enabled, CALL_KEY, saveHandler(1, enabled));
    }
}
