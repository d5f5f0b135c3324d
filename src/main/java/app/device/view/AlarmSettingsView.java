/*
 * Lists the alarm page's update calls over BaseCallback: boolean setters for each alarm option,
 * int setters for level and duration, paired show and hide calls for the hint, and save, reset and
 * refresh actions.
 */
package app.device.view;

import mvp.BaseCallback;

public interface AlarmSettingsView extends BaseCallback {
   void setAlarmSound(boolean enabled);

   void clearAlarmSchedule();

   void showAlarmDialog();

   void setAlarmVibrate(boolean enabled);

   void setAlarmPush(boolean enabled);

   void showAlarmHint();

   void setAlarmEmail(boolean enabled);

   void hideAlarmHint();

   void setAlarmLight(boolean enabled);

   void setAlarmSnapshot(boolean enabled);

   void setAlarmRecord(boolean enabled);

   void setAlarmEnabled(boolean enabled);

   void setAlarmRepeat(boolean enabled);

   void refreshAlarmList();

   void setAlarmAllDay(boolean enabled);

   void showAlarmSchedule();

   void setAlarmTrigger(boolean enabled);

   void setAlarmOverride(boolean enabled);

   /**
    * Takes an int level; no range is fixed by this interface, so each implementer decides how
    * unexpected values are shown.
    */
   void setAlarmLevel(int level);

   void saveAlarmSettings();

   void setAlarmMute(boolean enabled);

   void setAlarmCapture(boolean enabled);

   void resetAlarmSettings();

   void setAlarmDuration(int duration);

   void setAlarmVoice(boolean enabled);
}
