package selronia.view;

import java.util.HashMap;

import mvp.BasePresenter2;

/**
 * Group-control callbacks extending BasePresenter2. Groups are addressed by long id.
 */
public interface GroupControlCallback extends BasePresenter2 {
    void showGroupDetail(long groupId);

    void onControlResult(String groupName, long groupId, HashMap<String, Integer> resultMap);

    void setEnabled(boolean enabled);
}
