package app.device.view;

import mvp.BaseCallback;

/**
 * Every option has its own setter, and setItemEnabled covers the others by String key.
 */
public interface AlarmSettingView extends BaseCallback {
    void setSoundEnabled(boolean enabled);

    void setAlarmName(String name);

    void setLightEnabled(boolean enabled);

    void setAlarmLevel(int level);

    void setEmailEnabled(boolean enabled);

    void setPushEnabled(boolean enabled);

    void setRecordEnabled(boolean enabled);

    void setSnapEnabled(boolean enabled);

    void setItemEnabled(String item, boolean enabled);

    void setVibrateEnabled(boolean enabled);

    void onSaveClick();

    /**
     * The delay is named minutes here, unlike AlarmSwitchView.setAlarmDelay.
     */
    void setAlarmDelay(int minutes);

    void setCallEnabled(boolean enabled);

    void onResetClick();
}
