/*
 * Declares the human detection page's update calls: boolean setters for detection, alarm, record,
 * snapshot, push, email, voice, light and lettered toggles, int setters for level, duration,
 * sensitivity, region, index, count and lettered values, and queries for enabled and supported
 * state.
 */
package app.device.view;

import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;

import mvp.BaseCallback;

public interface HumanSensitivityView extends BaseCallback {
   void setHumanDetect(boolean enabled);

   void setHumanAlarm(boolean enabled);

   void setHumanRecord(boolean enabled);

   void setHumanSnapshot(boolean enabled);

   void setHumanLevel(int level);

   void setHumanPush(boolean enabled);

   void setHumanEmail(boolean enabled);

   void setHumanDuration(int duration);

   void setHumanVoice(boolean enabled);

   void setHumanLight(boolean enabled);

   void setHumanSensitivity(int sensitivity);

   void setHumanRegion(int region);

   void setHumanToggleC(boolean enabled);

   void setHumanToggleD(boolean enabled);

   void setHumanToggleE(boolean enabled);

   void setHumanToggleF(boolean enabled);

   void setHumanToggleG(boolean enabled);

   void setHumanToggleH(boolean enabled);

   void setHumanToggleI(boolean enabled);

   void setHumanIndex(int index);

   void setHumanValueA(int value);

   void setHumanValueB(int value);

   void setHumanToggleJ(boolean enabled);

   /**
    * The only setter here keyed by a String name rather than by a method per option.
    */
   void setHumanNamedToggle(String name, boolean enabled);

   void setHumanCount(int count);

   void setHumanValueC(int value);

   boolean isHumanEnabled();

   boolean isHumanSupported();

   void setHumanToggleK(boolean enabled);

   /**
    * Takes a whole DevHumanSensitivityInfo, unlike the single-field setters around it.
    */
   void showHumanInfo(DevHumanSensitivityInfo info);

   void setHumanToggleL(boolean enabled);

   /**
    * The caller supplies the LCAlertDialog.OnClickListener, so click handling for this dialog
    * lives outside the implementer.
    */
   void showMoveDetectionDialog(LCAlertDialog.OnClickListener listener);

   void setHumanToggleM(boolean enabled);

   void resetHuman();

   void setHumanToggleN(boolean enabled);

   void setHumanToggleO(boolean enabled);
}
