package app.device.view;

import mvp.BaseCallback;

public interface ProgressView2 extends BaseCallback {
   /**
    * No matching hide method is declared in this interface.
    */
   void showProgress();
}
