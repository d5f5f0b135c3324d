/*
 * Sets an int count and shows it, on top of IntentPresenter.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface CountView extends IntentPresenter {
   void showCount();

   void setCount(int count);
}
