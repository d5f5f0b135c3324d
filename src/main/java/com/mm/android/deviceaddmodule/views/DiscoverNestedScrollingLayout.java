package com.mm.android.deviceaddmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The type list under the nearby-device area: tells its listener whether it is scrolled to the top
 * (where the nearby-device count shows) each time it scrolls.
 */
public class DiscoverNestedScrollingLayout extends LinearLayout {

    public interface DiscoverScrollListener {
        void onDiscoverScroll(boolean isInTop);
    }

    private DiscoverScrollListener discoverScrollListener;

    public DiscoverNestedScrollingLayout(Context context) {
        super(context);
    }

    public DiscoverNestedScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiscoverScrollListener(DiscoverScrollListener listener) {
        this.discoverScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (discoverScrollListener != null) {
            discoverScrollListener.onDiscoverScroll(t == 0);
        }
    }
}
