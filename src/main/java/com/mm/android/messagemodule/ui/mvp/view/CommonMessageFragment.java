/*
 * Lists the messages of one category for a CommonMessagePresenter, which is created in
 * afterViewBind and answers through the MessageListPresenterView callbacks. Two flags tie the flow
 * together. refreshing makes the next appendList replace the list instead of extending it.
 * loadingMore stops the scroll listener from asking again until finishPullDownRefresh clears both
 * flags. messages is the only data the adapter reads, so every change is followed by
 * notifyDataSetChanged.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.base.BaseFragment;
import com.lc.message.bean.UniMessageInfo;
import com.mm.android.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

import app.message.view.MessageListPresenterView;
import app.message.view.MessageListView;
import message.presenter.CommonMessagePresenter;

/**
 * 系统消息、活动消息、用户推送消息的公共列表页：消息由 CommonMessagePresenter 按页向云端查询（类别取自参数），
 * 滑到底加载下一页；点一条未读消息标为已读，“全部已读”把该类消息都标为已读。
 */
public class CommonMessageFragment extends BaseFragment<MessageListView> implements MessageListPresenterView {

    private final List<UniMessageInfo> messages = new ArrayList<>();
    private RecyclerView listView;
    private TextView emptyView;
    /** 下一次 appendList 来的是刷新的第一页（替换列表），而不是下一页 */
    private boolean refreshing;
    /**
     * Set when the list reaches its end and cleared only in finishPullDownRefresh. Until that
     * callback comes, scrolling to the end requests nothing more.
     */
    private boolean loadingMore;

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_fragment_common_message;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        listView = view.findViewById(R.id.message_list);
        emptyView = view.findViewById(R.id.message_empty);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setAdapter(new MessageAdapter());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 滑到底且列表不空时取下一页，一次只取一页
                if (dy > 0 && !loadingMore && !messages.isEmpty() && !recyclerView.canScrollVertically(1)) {
                    // canScrollVertically(1) is false once the last row is fully in view. An empty
                    // list never triggers this, so the first page comes only from afterViewBind.
                    loadingMore = true;
                    presenter.showEmptyView();
                }
            }
        });
        view.findViewById(R.id.message_read_all).setOnClickListener(v -> presenter.showLoading3());
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        CommonMessagePresenter listPresenter = new CommonMessagePresenter(this);
        presenter = listPresenter;
        // A fragment without arguments still gets an empty Bundle, so initArguments is never
        // passed null.
        listPresenter.initArguments(getArguments() == null ? new Bundle() : getArguments());
        // Set before finishRefresh(false) so that the first appendList replaces the list instead
        // of adding to it.
        refreshing = true;
        listPresenter.finishRefresh(false);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        // The empty view follows the list once loading ends; for example, it is visible when
        // messages has no items.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void notifyListView(List<? extends UniMessageInfo> newList) {
        // A null list keeps the current messages but still redraws. Copying first protects the
        // data if newList is messages itself, because clear would otherwise empty it before
        // addAll.
        if (newList != null) {
            List<UniMessageInfo> copy = new ArrayList<>(newList);
            messages.clear();
            messages.addAll(copy);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void appendList(List<? extends UniMessageInfo> list) {
        // Only calls made while refreshing is set clear the list. Other calls append, so a page of
        // 20 after 20 shown gives 40. refreshing is reset in finishPullDownRefresh, not here.
        if (refreshing) {
            messages.clear();
        }
        messages.addAll(list);
        listView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyState() {
        // showEmptyState and showErrorView share one text view and each sets its text, so the last
        // call decides what it says.
        emptyView.setText(R.string.message_message_emptymsg);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishPullDownRefresh(boolean isPullDownRefresh) {
        // Clears both flags whatever isPullDownRefresh is, ending both a refresh and a page load.
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public void showErrorView() {
        emptyView.setText(R.string.message_list_load_failed);
        emptyView.setVisibility(View.VISIBLE);
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView day;
        final View unread;
        final TextView title;

        MessageHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.message_item_day);
            unread = itemView.findViewById(R.id.message_item_unread);
            title = itemView.findViewById(R.id.message_item_title);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_module_item_common_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            UniMessageInfo message = messages.get(position);
            // When isNeedShowTime is false the day label is hidden, but its text is still set.
            holder.day.setVisibility(message.isNeedShowTime() ? View.VISIBLE : View.GONE);
            holder.day.setText(message.getShowTime());
            holder.title.setText(message.getTitle());
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the dot
            // shows.
            holder.unread.setVisibility(message.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);
            // Each bind replaces the listener left by the row's previous message. Read state is
            // checked at tap time, so tapping a read message does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (message.getIsRead() == 0) {
                    presenter.removeMessage(message.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
