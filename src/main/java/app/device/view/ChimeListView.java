/*
 * Shows and updates RelateChimeInfo lists and sets an int chime index; showChimes and updateChimes
 * take the same list type.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.List;

import mvp.BaseCallback;

public interface ChimeListView extends BaseCallback {
   void setChimeIndex(int index);

   void showChimes(List<RelateChimeInfo> chimes);

   void updateChimes(List<RelateChimeInfo> chimes);
}
