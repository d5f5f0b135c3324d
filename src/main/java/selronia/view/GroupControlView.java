/*
 * View contract for a group-control screen: toggling a loading indicator, listing GroupControlInfo
 * entries, opening a group by long id and reporting save outcomes.
 */
package selronia.view;

import com.mm.android.selronia.entity.GroupControlInfo;

import java.util.List;

import mvp.BaseCallback;

public interface GroupControlView extends BaseCallback {
    void showLoading();

    void showGroupControls(List<GroupControlInfo> groups);

    void hideLoading();

    void showGroupDetailById(long groupId);

    void onGroupSaved(String name, long groupId, boolean success);
}
