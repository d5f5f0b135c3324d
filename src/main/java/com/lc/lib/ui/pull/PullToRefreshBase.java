/*
 * Stacks a header label, the subclass's scrollable view and a footer label. onInterceptTouchEvent
 * takes over a drag once it passes the touch slop at the top or, in BOTH mode, at the bottom, and
 * onTouchEvent shows the matching label and calls the listener when the finger lifts. The
 * refreshing flag then blocks new pulls until onRefreshComplete hides both labels.
 */
package com.lc.lib.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新控件：包住一个可滚动的视图，在其顶部下拉时刷新，在底部上拉时加载更多（按 Mode 允许的方向），
 * 刷新中在头部或尾部显示提示文字，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 头部或尾部的提示文字。 */
    public interface ILoadingLayout {
        void setPullLabel(CharSequence label);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private OnRefreshListener2<T> listener;
    private Mode mode = Mode.BOTH;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = createLabel(context);
        footer = createLabel(context);
        // Runs inside this constructor, before the subclass's own field initializers, so
        // createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scrollable view all the height the visible labels
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 16, 0, 16);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可滚动视图已在最顶部。 */
    protected abstract boolean isReadyForPullStart();

    /** 可滚动视图已在最底部。 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 进入刷新状态；showHeader 时显示头部提示。不通知监听者。 */
    public void setRefreshing(boolean showHeader) {
        refreshing = true;
        header.setVisibility(showHeader ? VISIBLE : GONE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Each call of the proxy writes the same label to the header, the footer or both, as
        // chosen when the proxy was made.
        return label -> {
            if (includeStart) {
                header.setText(label);
            }
            if (includeEnd) {
                footer.setText(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No gesture is taken while disabled or while a refresh is running.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // With a slop of 24, a down at y=100 and a move to y=130 give dy=30, a pull down when
            // the view is at its top; a move to y=70 pulls up only in BOTH mode and at the bottom.
            pulling = (dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd());
        }
        // Returning true takes the rest of the gesture from the child, so later events reach
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // Only the lift starts a refresh; moves are consumed without visible change.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            // Set before the listener runs, so no new pull starts until onRefreshComplete.
            refreshing = true;
            // Direction comes from where the finger lifts relative to the down point, not from the
            // move that started the pull.
            if (event.getY() > downY) {
                header.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onPullDownToRefresh(this);
                }
            } else {
                footer.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }
}
