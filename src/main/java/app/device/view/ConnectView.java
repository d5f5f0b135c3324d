/*
 * Shows or hides a connecting state, reports whether connected, and shows an error message string.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface ConnectView extends IntentPresenter {
   void showConnecting();

   void hideConnecting();

   boolean isConnected();

   void showConnectError(String message);
}
