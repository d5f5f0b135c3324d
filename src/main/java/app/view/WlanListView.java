/*
 * A BaseView over ToggleView; showWlanList2 receives the WlanInfo list, and the other calls take
 * no arguments.
 */
package app.view;

import com.mm.android.deviceaddmodule.entity.WlanInfo;

import java.util.List;

import mvp.BaseView;

public interface WlanListView extends BaseView<ToggleView> {
    void showWlanEmpty();

    void showWlanList2(List<WlanInfo> wlans);

    void refreshWlan();

    void hideAll4();
}
