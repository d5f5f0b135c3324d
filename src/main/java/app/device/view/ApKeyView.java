/*
 * Declares, over IntentPresenter, how an ApKeyInfo is shown, hidden and refreshed, and a
 * start-to-end int range setter.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.things.ApKeyInfo;

import mvp.IntentPresenter;

public interface ApKeyView extends IntentPresenter {
   void showApKey(ApKeyInfo apKeyInfo);

   void hideApKey();

   void setApKeyRange(int start, int end);

   void refreshApKey();
}
