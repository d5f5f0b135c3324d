/*
 * Shows chime names as strings and a selection built from RelateChimeInfo objects; the selection's
 * show and update calls take the same list type.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseCallback;

public interface ChimeNameView extends BaseCallback {
   void showChimeNames(ArrayList<String> names);

   void showChimeSelection(List<RelateChimeInfo> chimes);

   void updateChimeSelection(List<RelateChimeInfo> chimes);
}
