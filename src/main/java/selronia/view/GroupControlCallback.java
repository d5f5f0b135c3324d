package selronia.view;

import java.util.HashMap;

import mvp.IntentPresenter;

/**
 * Group-control callbacks extending IntentPresenter. Groups are addressed by long id.
 */
public interface GroupControlCallback extends IntentPresenter {
    void showGroupDetail(long groupId);

    void onControlResult(String groupName, long groupId, HashMap<String, Integer> resultMap);

    void setEnabled(boolean enabled);
}
