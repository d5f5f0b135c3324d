/*
 * Shows and saves one channel's detection sensitivity as a level on a record-time style view.
 * initFromIntent reads ids, a preset level, the detection mode and the mobile-detect flag from the
 * intent and looks up the channel. showCount then either displays a preset level from 1 to 6 at
 * once or loads the current value. Loading and saving pick routes in the same order: intrusion
 * mode, cross-line mode, the COMSEN ability, then a media-based fallback. Each request is handled
 * asynchronously by a ViewHandler kept in a field, and unInit cancels those handlers and releases
 * the model.
 */
package app.device2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo;
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo;

import app.device.view.CountView;
import app.device.view.RecordTimeView;
import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;

public class MotionSensitivityPresenter <T extends RecordTimeView, F extends DeviceApi> extends com.lc.base.BasePresenter2<T> implements CountView {
    protected F model = (F) new DeviceManagerModel();
    /**
     * Taken from the intent; enables the view's control, decides whether the loaded stall value is
     * shown as-is, and picks the save call in the fallback route.
     */
    protected boolean hasMobileDetect;
    /**
     * -1 when the intent lacks it; only 1 to 6 counts as a preset level.
     */
    protected int sensitivityLevel;
    protected String deviceId;
    protected String channelId;
    /**
     * Compared by exact string with DetectionMode names; null or empty falls through to the
     * ability check.
     */
    public String detectionMode;
    /**
     * Looked up in initFromIntent; showCount and setCount read it whenever the mode is neither
     * listed one, so the lookup must have found a channel.
     */
    private DHChannel channel;
    ReportingHandler talraNorTask;
    ReportingHandler saveSensitivityTask;
    ReportingHandler sensitivityTask;

    public MotionSensitivityPresenter(T view) {
        super(view);
    }

    @Override
    public void showCount() {
        getView().setRecordTimeEnabled(hasMobileDetect);
        // Example: a preset of 4 fills the view at once with no request, while 0 or the -1 default
        // starts a load.
        if(sensitivityLevel >= 1 && sensitivityLevel <= 6) {
            getView().setRecordTimeValue(sensitivityLevel);
            getView().setRecordTimeChecked(true);
            getView().setRecordTimeIndex(sensitivityLevel);
        } else {
            if(!TextUtils.isEmpty(detectionMode) && detectionMode.equals(DeviceConstant.DetectionMode.IntrusionSensitivityMode.name())) {
                // Intrusion and cross-line modes read with their own type strings; otherwise
                // COMSEN selects comAlarm, and anything else reads the channel media info.
                loadSensitivity(deviceId, "crSens", channel.getChannelId());
            } else if(!TextUtils.isEmpty(detectionMode) && detectionMode.equals(DeviceConstant.DetectionMode.CrossLineSensitivityMode.name())) {
                loadSensitivity(deviceId, "clSens", channel.getChannelId());
            } else if (channel.hasAbilityInDevice("COMSEN")) {
                loadSensitivity(deviceId, "comAlarm", channel.getChannelId());
            } else {
                loadTalraNor(deviceId, channelId);
            }
        }
    }

    @Override
    public void setCount(final int position) {
        getView().showLoading();
        saveSensitivityTask = new ViewHandler(getView()) {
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
                // Continues on success (what 1) or when arg1 is 3071; every other outcome shows
                // the message for arg1 and stops.
                if (!(msg.what == 1 || msg.arg1 == 3071)) {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                    return;
                }
                // 3071 still goes on, but first shows its own message; obj is then still read as a
                // Boolean.
                if(msg.arg1 == 3071) {
                    getView().showToast(ErrorMessages.getCodeMessage(3071));
                }
                boolean result = (Boolean) msg.obj;
                // Only a true result moves the view's selection to the saved position.
                if (result) {
                    getView().showToast(getView().getContext().getString(R.string.device_manager_save_success));
                    getView().setRecordTime(position);
                } else {
                    getView().showToast(getView().getContext().getString(R.string.device_manager_save_failed));
                }
            }
        };
        // The three type-string routes send position as a string; the fallback sends it as an int,
        // with hasMobileDetect choosing setRecordLimit over setRetention.
        if (!TextUtils.isEmpty(detectionMode) && detectionMode.equals(DeviceConstant.DetectionMode.IntrusionSensitivityMode.name())) {
            model.setCredentials(deviceId, "crSens", channelId, String.valueOf(position), saveSensitivityTask);
        } else if (!TextUtils.isEmpty(detectionMode) && detectionMode.equals(DeviceConstant.DetectionMode.CrossLineSensitivityMode.name())) {
            model.setCredentials(deviceId, "clSens", channelId, String.valueOf(position), saveSensitivityTask);
        } else if (channel.hasAbilityInDevice("COMSEN")) {
            model.setCredentials(deviceId, "comAlarm", channelId, String.valueOf(position), saveSensitivityTask);
        } else {
            if (hasMobileDetect) {
                model.setRecordLimit(deviceId, channelId, position, saveSensitivityTask);
            } else {
                model.setRetention(deviceId, channelId, position, saveSensitivityTask);
            }
        }
    }

    private void loadSensitivity(String deviceId, String sensitivityAbilityType, String channelId) {
        getView().showLoading();
        sensitivityTask = new ViewHandler(getView()) {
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
                    SensitivityInfo sensitivityInfo = (SensitivityInfo) msg.obj;
                    // gear arrives as a decimal string; an empty gear leaves the view unchanged,
                    // otherwise the parsed number is used as both value and index.
                    if (!TextUtils.isEmpty(sensitivityInfo.gear)) {
                        getView().setRecordTimeChecked(true);
                        int value = Integer.parseInt(sensitivityInfo.gear);
                        getView().setRecordTimeValue(value);
                        getView().setRecordTimeIndex(value);
                    }
                } else {
                    // On failure the control is unchecked and the message for arg1 is shown.
                    getView().setRecordTimeChecked(false);
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        // The type string chosen in showCount is passed straight to the model with the channel id.
        model.setFaceGroup(deviceId, sensitivityAbilityType, channelId, sensitivityTask);
    }

    private void loadTalraNor(String deviceId, String channelId) {
        getView().showLoading();
        talraNorTask = new ViewHandler(getView()) {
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
                    TalraNorInfo info = (TalraNorInfo) msg.obj;
                    // A null info on success leaves the view as it was.
                    if (info != null) {
                        getView().setRecordTimeChecked(true);
                        // With mobile detect the stall value is shown directly; without it the
                        // level is derived from sensitive and threshold.
                        int talraNorValue = info.getStall();
                        if (!hasMobileDetect) {
                            int talraNor = info.getSensitive();
                            int threshold = info.getThreshold();
                            talraNorValue = mapSensitivityToLevel(talraNor,threshold);
                        }
                        getView().setRecordTimeValue(talraNorValue);
                        getView().setRecordTimeIndex(talraNorValue);
                    }
                } else {
                    getView().setRecordTimeChecked(false);
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        model.getChannelMedia(deviceId, channelId, talraNorTask);
    }

    /**
     * Tests rules from level 5 down and returns the first match, so both limits of a rule must
     * hold. Example: 75 with threshold 2 fails the first rule and gives 4; 75 with threshold 5
     * gives 3; any threshold above 8 gives 1.
     */
    private int mapSensitivityToLevel(int talraNor, int threshold) {
        int gear;
        if((talraNor >= 80) && (threshold <= 1)) {
            gear = 5;
        } else if((talraNor >= 70) && (threshold <= 3)) {
            gear = 4;
        } else if ((talraNor >= 60) && (threshold <= 8)) {
            gear = 3;
        } else if ((talraNor >= 40) && (threshold <= 8)) {
            gear = 2;
        } else {
            gear = 1;
        }
        return gear;
    }

    @Override
    public void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        // With no intent or no extras every field keeps its default and channel stays null.
        if(intent!=null&&intent.getExtras()!=null) {
            deviceId = intent.getStringExtra("device_id");
            channelId = intent.getStringExtra("channel_id");
            sensitivityLevel = intent.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
            detectionMode = intent.getStringExtra("DETECTION_SENSITIVITY_MODE");
            hasMobileDetect = intent.getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);
            // The channel comes from the model, so this must run before unInit nulls the model.
            channel = model.getChannelById(deviceId, channelId);
        }

    }

    @Override
    public void unInit() {
        // Releases the model and calls setCancelled on each pending handler; every field is then
        // nulled, so a second call does nothing.
        if (model != null) {
            model.unInit();
            model = null;
        }
        if (talraNorTask != null) {
            talraNorTask.setCancelled();
            talraNorTask = null;
        }
        if (saveSensitivityTask != null) {
            saveSensitivityTask.setCancelled();
            saveSensitivityTask = null;
        }
        if (sensitivityTask != null) {
            sensitivityTask.setCancelled();
            sensitivityTask = null;
        }
    }
}
