/*
 * Shows a list of RingsInfo entries and clears them, adding nothing else to BaseCallback.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.RingsInfo;

import java.util.List;

import mvp.BaseCallback;

public interface RingsListView extends BaseCallback {
   void clearRings();

   void showRings(List<RingsInfo> rings);
}
