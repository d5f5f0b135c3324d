/*
 * Callback contract for a key group list: loading, the groups to show, an empty-state flag, and a
 * group-updated notice.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;

import java.util.List;

import mvp.BaseCallback;

public interface KeyGroupView extends BaseCallback {
    void setEmpty(boolean isEmpty);

    void showLoading();

    void showGroups(List<DevKeyGroupInfo> groupInfoList);

    void onGroupUpdated();
}
