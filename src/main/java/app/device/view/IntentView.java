/*
 * Declares intent handling, a flag, a list of KeyCollection items and a finish call.
 */
package app.device.view;

import android.content.Intent;

import java.util.List;

import device.iot.model.KeyCollection;
import mvp.BaseCallback;

public interface IntentView extends BaseCallback {
   void setIntentFlag(boolean enabled);

   void handleIntent(Intent intent);

   void showIntentItems(List<KeyCollection> items);

   void finishIntent();

   @Override
   void showToast(int resId);
}
