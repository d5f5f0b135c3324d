/*
 * Declares storage queries for full and available, show and hide calls, and boolean setters for
 * overwrite, enabled, format and warning.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface StorageView extends IntentPresenter {
   void showStorageInfo();

   void hideStorageInfo();

   boolean isStorageFull();

   void setStorageOverwrite(boolean enabled);

   void setStorageEnabled(boolean enabled);

   boolean isStorageAvailable();

   void setStorageFormat(boolean enabled);

   void setStorageWarning(boolean enabled);
}
