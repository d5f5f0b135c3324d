/*
 * Shows a list of assigned RelateChimeInfo entries and ends the flow through finishAssign.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.List;

import mvp.IntentPresenter;

public interface ChimeAssignView extends IntentPresenter {
   void showAssignedChimes(List<RelateChimeInfo> chimes);

   void finishAssign();
}
