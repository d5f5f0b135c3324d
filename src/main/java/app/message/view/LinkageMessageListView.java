/*
 * Callback view for a paged linkage message list, with refresh and load-more indicators, clearing,
 * appending a page and an empty state.
 */
package app.message.view;

import com.lc.message.bean.UniLinkageMessageInfo;

import java.util.List;

import mvp.BaseCallback;

public interface LinkageMessageListView extends BaseCallback {
    void showEmpty();

    void setRefreshing(boolean isRefreshing);

    void clearList();

    void setLoadMore(boolean loadMore);

    void appendMessages(List<UniLinkageMessageInfo> linkageMessageInfos);
}
