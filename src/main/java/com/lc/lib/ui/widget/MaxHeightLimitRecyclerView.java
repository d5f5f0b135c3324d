/*
 * A RecyclerView whose measured height is capped at maxHeight pixels, so longer content scrolls
 * inside it.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 高度不超过 maxHeight 的列表，内容更多时在其中滚动。
 */
public class MaxHeightLimitRecyclerView extends RecyclerView {

    /**
     * -1, like any value up to 0, means no cap.
     */
    private int maxHeight = -1;

    public MaxHeightLimitRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced, so the list is as tall as its content up to
            // maxHeight; 500 pixels of content under a cap of 300 give 300.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
