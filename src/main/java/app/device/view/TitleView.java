/*
 * Adds only setTitle, taking a String title, to BaseCallback.
 */
package app.device.view;

import mvp.BaseCallback;

public interface TitleView extends BaseCallback {
   void setTitle(String title);
}
