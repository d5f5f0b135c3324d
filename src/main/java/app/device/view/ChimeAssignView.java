package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.List;

import mvp.BasePresenter2;

public interface ChimeAssignView extends BasePresenter2 {
   /**
    * Takes a List<RelateChimeInfo>, the same type that ChimeListView and ChimeSelectView display.
    */
   void showAssignedChimes(List<RelateChimeInfo> chimes);

   void finishAssign();
}
