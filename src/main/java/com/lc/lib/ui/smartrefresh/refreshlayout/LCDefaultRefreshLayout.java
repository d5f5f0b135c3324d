package com.lc.lib.ui.smartrefresh.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * The app's pull-to-refresh layout: a SmartRefreshLayout whose calls the message list makes by the
 * short names it gives them (the landscape list makes the same calls by the library's names).
 */
public class LCDefaultRefreshLayout extends SmartRefreshLayout {

    public LCDefaultRefreshLayout(Context context) {
        super(context);
    }

    public LCDefaultRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pulled down: refresh. */
    public RefreshLayout K(OnRefreshListener listener) {
        return setOnRefreshListener(listener);
    }

    /** Pulled up at the end: load more. */
    public RefreshLayout J(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    /** Starts a refresh as a pull would. */
    public boolean j() {
        return autoRefresh();
    }

    public RefreshLayout E(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public RefreshLayout H(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public boolean A() {
        return isRefreshing();
    }

    public RefreshLayout r() {
        return finishRefresh();
    }

    public boolean z() {
        return isLoading();
    }

    public RefreshLayout m() {
        return finishLoadMore();
    }

    /** Ends a refresh and a load that are under way. */
    public void finishAll() {
        finishRefresh();
        finishLoadMore();
    }

    /** After a page is shown: whether the list has no more data to load. */
    public RefreshLayout I(boolean noMoreData) {
        return setNoMoreData(noMoreData);
    }
}
