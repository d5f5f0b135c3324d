/*
 * Sets a record time through ints (time, index, value) and booleans (enabled, checked) over
 * BaseCallback.
 */
package app.device.view;

import mvp.BaseCallback;

public interface RecordTimeView extends BaseCallback {
   void setRecordTime(int time);

   void setRecordTimeEnabled(boolean enabled);

   void setRecordTimeIndex(int index);

   void setRecordTimeValue(int value);

   void setRecordTimeChecked(boolean checked);
}
