/*
 * Declares an options panel: show, hide, expand, load, save, apply, cancel, clear and refresh
 * calls, two lettered flags, name and value setters, and hint show and hide.
 */
package app.device.view;

import mvp.BaseCallback;

public interface OptionToggleView extends BaseCallback {
   void showOptions();

   void setOptionFlagA(boolean enabled);

   void hideOptions();

   void resetOptionFlags();

   void saveOptions();

   void loadOptions();

   void setOptionFlagB(boolean enabled);

   void setOptionName(String name);

   void refreshOptions();

   void applyOptions();

   void cancelOptions();

   void clearOptions();

   void showOptionsHint();

   void hideOptionsHint();

   void expandOptions();

   void setOptionValue(String value);
}
