/*
 * Declares eight boolean setters, one per motion option such as sound, push, record and snapshot,
 * over BaseCallback.
 */
package app.device.view;

import mvp.BaseCallback;

public interface MotionSettingsView extends BaseCallback {
   void setMotionSound(boolean enabled);

   void setMotionPush(boolean enabled);

   void setMotionRecord(boolean enabled);

   void setMotionSnapshot(boolean enabled);

   void setMotionEnabled(boolean enabled);

   void setMotionEmail(boolean enabled);

   void setMotionAllDay(boolean enabled);

   void setMotionVoice(boolean enabled);
}
