/*
 * Declares settings setters over BaseCallback: eleven lettered boolean toggles, three lettered int
 * values, and one toggle keyed by a String name.
 */
package app.device.view;

import mvp.BaseCallback;

public interface SettingsToggleView extends BaseCallback {
   void setToggleA(boolean enabled);

   void setToggleB(boolean enabled);

   void setToggleC(boolean enabled);

   void setToggleD(boolean enabled);

   void setToggleE(boolean enabled);

   void setToggleF(boolean enabled);

   void setToggleG(boolean enabled);

   void setValueA(int value);

   void setValueB(int value);

   /**
    * The only setter here keyed by a String name instead of by its method name.
    */
   void setNamedToggle(String name, boolean enabled);

   void setValueC(int value);

   void setToggleH(boolean enabled);

   void setToggleI(boolean enabled);

   void setToggleJ(boolean enabled);

   void setToggleK(boolean enabled);
}
