/*
 * Callback contract for an alarm settings screen, extending BaseCallback. It has one boolean
 * setter for each alarm kind and each notice channel, plus a master enable flag. setAlarmItem sets
 * any other item by its string name, and level, delay and mode are plain ints.
 */
package app.device.view;

import mvp.BaseCallback;

public interface AlarmSwitchView extends BaseCallback {
    void setMotionAlarm(boolean enabled);

    void setIntrusionAlarm(boolean enabled);

    void setDoorAlarm(boolean enabled);

    void setTamperAlarm(boolean enabled);

    void setSmokeAlarm(boolean enabled);

    void setGasAlarm(boolean enabled);

    void setTempAlarm(boolean enabled);

    void setHumidityAlarm(boolean enabled);

    void setAlarmLevel(int level);

    void setAlarmDelay(int delay);

    void setAlarmItem(String item, boolean enabled);

    void setAlarmMode(int mode);

    void setSoundAlarm(boolean enabled);

    void setLightAlarm(boolean enabled);

    void setPushAlarm(boolean enabled);

    void setEmailAlarm(boolean enabled);

    void setAlarmEnabled(boolean enabled);
}
