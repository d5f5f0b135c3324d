/*
 * Wraps a plain GridView in the pull-to-refresh base. The base asks the two readiness checks
 * whether a pull may start at the top or the bottom, and both answer from the grid's laid-out
 * children.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lc.lib.ui.pull.PullToRefreshBase;

/**
 * 录像列表的下拉刷新网格：下拉刷新当天，上拉加载下一页。
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes go to the wrapper only; the inner grid is built bare.
        return new GridView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // An empty grid is at the top; otherwise the first item must be laid out and not scrolled
        // under the top padding, e.g. padding 8 and first child top 8 is ready, top 3 is not.
        return grid.getChildCount() == 0 || (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int count = grid.getChildCount();
        // The last item must be laid out with its bottom inside the bottom padding; the child
        // index count - 1 is the last visible one.
        return count == 0 || (grid.getLastVisiblePosition() == grid.getCount() - 1
                && grid.getChildAt(count - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
    }
}
