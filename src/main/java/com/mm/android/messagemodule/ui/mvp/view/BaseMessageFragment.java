/*
 * Base for message list fragments: it binds a SmartRefreshLayout, a ListView and an empty/error
 * panel, then switches between list, empty and error states. afterViewBind shows loading and then
 * binds the views. Subclasses supply the layout, createAdapter, bindData, loadData and onLoadMore.
 * The adapter is built on the first updateResult, and pull-to-refresh and load-more both call
 * releaseAdapter before asking the subclass for data.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import errors.ErrorMessages;

import app.message.view.MessageHandlerView;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lc.base.BaseFragment;
import contract.IPresenter;
import com.mm.android.messagemodule.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import com.lc.base.BaseListAdapter;

import tracking.MessageTracker;

public abstract class BaseMessageFragment<E extends IPresenter, T> extends BaseFragment<E> implements MessageHandlerView {


    /**
     * Null until the first updateResult, so every use here checks for null first.
     */
    protected BaseListAdapter<T> adapter;

    /**
     * Row restored after each non-initial updateResult; it stays -1 unless a subclass sets it.
     */
    protected int selectedPosition = -1;
    protected SmartRefreshLayout refreshLayout;
    protected ListView listView;
    protected View nullMessageView;
    protected ImageView errorIcon;
    protected TextView errorText;

    @Override
    public void handleMessage(Message msg) {
        // Any message ends the loading state and reveals the refresh layout.
        dismissLoading();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean show) {
        // true clears the rows and shows the empty panel. false shows a no-more-messages toast and
        // shows the empty panel only when there are no rows.
        if (show) {
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            showToast(R.string.message_message_nomoremsg);
            if (adapter != null && adapter.getCount() != 0) {
                return;
            }
            showEmptyView();
        }
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        showLoading();
        initViews(view);
    }

    @Override
    public void showErrorCode(int errorCode) {
        showToast(ErrorMessages.getErrorTipId(errorCode));
        // A list that already has rows stays visible after the toast. With no rows, the error
        // panel shows the same tip id.
        if (adapter != null && adapter.getCount() != 0) {
            hideEmptyView();
        } else {
            showErrorView(ErrorMessages.getErrorTipId(errorCode));
        }
    }

    @Override
    public int getRootLayoutId() {
        // A content layout id of 0 selects the default timeline layout.
        return getContentLayoutId() == 0 ? R.layout.message_module_timeline : getContentLayoutId();
    }

    @Override
    public void updateResult(Object data, boolean isInit) {
        // On the first call, data must be a non-null ArrayList of T. It is copied into the new
        // adapter, and later calls reuse the adapter through bindData.
        if (adapter == null) {
            ArrayList<T> list = new ArrayList<T>((ArrayList<T>) data);
            adapter = createAdapter(list);
            listView.setAdapter(adapter);
        }
        bindData(data);
        if (!isInit) {
            listView.setSelection(selectedPosition);
        }
        // The panel is hidden first and shown again only when data is null, the adapter is
        // missing, or the adapter has zero rows.
        hideEmptyView();
        if (null == data || adapter == null || adapter.getCount() < 1) {
            showEmptyView();
        }
    }

    protected abstract void bindData(Object data);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void reportPageData() {
        MessageTracker.track(getHostActivity());
    }

    @Override
    public void setEmptyVisible(boolean needVisible) {
        // true ends the pull-to-refresh animation; false ends the load-more animation.
        if (needVisible) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    protected void hideEmptyView() {
        nullMessageView.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        listView = view.findViewById(R.id.listView);
        // A refresh releases the adapter, reports the page to MessageTracker and reloads.
        // Load-more releases the adapter and calls the subclass's onLoadMore.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                releaseAdapter();
                reportPageData();
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                releaseAdapter();
                BaseMessageFragment.this.onLoadMore();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        nullMessageView = view.findViewById(R.id.null_message_lv);
        errorIcon = view.findViewById(R.id.error_tip_iv);
        errorText = view.findViewById(R.id.error_tip_tv);
    }

    protected abstract BaseListAdapter<T> createAdapter(ArrayList<T> list);

    protected void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    protected abstract void onLoadMore();

    /**
     * The empty and error states share one panel and differ only in icon and text.
     */
    protected void showEmptyView() {
        nullMessageView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.common_pic_nomessage);
        errorText.setText(R.string.message_message_emptymsg);
    }

    protected void showErrorView(int errorMsg) {
        nullMessageView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.common_pic_nointernet);
        errorText.setText(errorMsg);
    }

    protected abstract int getContentLayoutId();

    protected abstract void loadData();
}
