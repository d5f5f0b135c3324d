/*
 * Declares the AP page's queries (connection and enable state, AP and device ids, password) and
 * its actions to connect, disconnect, reset, clear the password and show or hide a dialog.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface ApView extends IntentPresenter {
   boolean isApConnected();

   void showApDialog();

   boolean isApEnabled();

   void hideApDialog();

   void refreshApState();

   void connectAp();

   String getApId();

   String getDeviceId();

   void disconnectAp();

   void clearApPassword();

   String getApPassword();

   String getApSecurity(String value);

   void resetAp();
}
