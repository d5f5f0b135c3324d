/*
 * Shows a title string and declares setResult, which ResultView declares with the same signature.
 */
package app.device.view;

import mvp.BaseCallback;

public interface ResultSimpleView extends BaseCallback {
   void showResultTitle(String title);

   void setResult();
}
