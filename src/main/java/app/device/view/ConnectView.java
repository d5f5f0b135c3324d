package app.device.view;

import mvp.BasePresenter2;

public interface ConnectView extends BasePresenter2 {
   void showConnecting();

   void hideConnecting();

   boolean isConnected();

   /**
    * Takes a message only, with no code, unlike ErrorView.showError, which takes both.
    */
   void showConnectError(String message);
}
