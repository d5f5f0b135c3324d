/*
 * View contract for a list of latest messages per channel, with separate loading, error and empty
 * states. The list can be replaced as a whole through showChannelMessages, or edited item by item:
 * add, update at an index, or remove by message id. Selection can be cleared separately from the
 * items.
 */
package app.message.view;

import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniPushCenterMessageInfo;

import java.util.HashMap;
import java.util.List;

import mvp.IntentPresenter;

public interface ChannelLatestView extends IntentPresenter{
    void hideChannelError();

    void hideChannelLoading();

    void showChannelError();

    void showChannelLoading();

    void showChannelEmpty();

    void showChannelMessages(String uniMsgId, List<UniChannelLatestMessageInfo> channelLatestMessageInfos2);

    void refreshChannels();

    void loadMoreChannels();

    void clearChannels();

    void addChannelMessage(UniChannelLatestMessageInfo uniChannelLatestMessageInfo);

    void updateChannelMessage(UniChannelLatestMessageInfo uniChannelLatestMessageInfo, int index);

    void removeChannel(String uniMsgId);

    void clearChannelSelection();


    /**
     * Returns the push-center messages as a map keyed by string.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages();
}
