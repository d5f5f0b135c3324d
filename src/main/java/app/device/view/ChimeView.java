/*
 * Declares a chime page over IntentPresenter: it takes an Intent, shows or hides a chime list,
 * shows one RelateChimeInfo, and refreshes, clears or finishes.
 */
package app.device.view;

import android.content.Intent;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import mvp.IntentPresenter;

public interface ChimeView extends IntentPresenter {
   void handleChimeIntent(Intent intent);

   void showChimeList();

   void hideChimeList();

   void showChimeInfo(RelateChimeInfo chimeInfo);

   void refreshChime();

   void clearChime();

   void finishChime();
}
