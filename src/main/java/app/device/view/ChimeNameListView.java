/*
 * Shows chime names as an ArrayList of strings, while its update call takes RelateChimeInfo
 * objects instead of strings.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseCallback;

public interface ChimeNameListView extends BaseCallback {
   void showChimeNameList(ArrayList<String> names);

   void updateChimeNameList(List<RelateChimeInfo> chimes);
}
