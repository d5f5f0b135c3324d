/*
 * Callback view for a push center screen. It switches the loading, refreshing, load-more and empty
 * states, and shows both the latest message per channel and a map of push-center messages. It also
 * returns its Activity and the list of latest messages it currently holds, so a presenter can read
 * state back from the view.
 */
package app.message.view;

import android.app.Activity;

import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniPushCenterMessageInfo;

import java.util.HashMap;
import java.util.List;

import mvp.BaseCallback;

public interface PushCenterView extends BaseCallback {
    void showPushLoading();

    void hidePushLoading();

    void setPushRefreshing(boolean isRefreshing);

    void setPushLoadMore(boolean loadMore);

    void onRefreshComplete();

    void setPushEmptyVisible(boolean visible);

    void showLatestMessages(List<UniChannelLatestMessageInfo> channelLatestMessageInfos);

    void showPushCenterMessages(HashMap<String, UniPushCenterMessageInfo> messageHashMap);

    Activity getActivity();

    List<UniChannelLatestMessageInfo> getLatestMessages();

    void hidePushEmpty();
}
