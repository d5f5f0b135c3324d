/*
 * Sets switch states from an Android SparseBooleanArray of int keys to booleans, shows switches
 * and sets all at once.
 */
package app.device.view;

import android.util.SparseBooleanArray;

import mvp.BaseCallback;

public interface SelectionSwitchView extends BaseCallback {
   void setSwitchStates(SparseBooleanArray states, int position);

   void showSwitches();

   void setSwitchAll(boolean checked);
}
