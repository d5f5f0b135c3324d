package app.device.view;

import android.content.Intent;

import mvp.IntentPresenter;

public interface UpgradeCheckView extends IntentPresenter {
   boolean isUpgradeAvailable();

   /**
    * Three positional strings, so the compiler cannot catch arguments passed in the wrong order.
    */
   void showUpgradeInfo(String first, String second, String third);

   /** The screen's launch intent, under the name the password page gives it. */
   default void initIntentData(Intent intent) {
      parseIntent(intent);
   }
}
