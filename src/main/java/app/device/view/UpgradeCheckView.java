package app.device.view;

import mvp.BasePresenter2;

public interface UpgradeCheckView extends BasePresenter2 {
   boolean isUpgradeAvailable();

   /**
    * Three positional strings, so the compiler cannot catch arguments passed in the wrong order.
    */
   void showUpgradeInfo(String first, String second, String third);
}
