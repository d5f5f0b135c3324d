/*
 * Declares option setters for enabled, visible, checked and index states, dialog show and hide,
 * and a reset.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface DeviceOptionView extends IntentPresenter {
   void setOptionEnabled(boolean enabled);

   void showOptionDialog();

   void hideOptionDialog();

   void resetOptions();

   void setOptionIndex(int index);

   void selectOptionIndex(int index);

   void setOptionVisible(boolean visible);

   void setOptionChecked(boolean checked);
}
