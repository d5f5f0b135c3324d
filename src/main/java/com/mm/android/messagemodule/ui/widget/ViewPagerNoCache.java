/*
 * A ViewPager that wraps whatever adapter it is given, so that only the page at position wanted is
 * really built. Every other position gets one shared placeholder object with no view. Callers
 * switch pages through setCurrentPage, which records wanted, makes the pager drop and rebuild all
 * items, and then scrolls. Two independent flags turn off touch paging and the switch animation.
 */
package com.mm.android.messagemodule.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 告警消息按天翻页的 ViewPager：可关闭手势滑动（只由日期条切换）和切换动画。
 * 不缓存页面：只建当前那一页（左右不预建），每次切页都重建，页面按切换前设好的日期与类型建出。
 */
public class ViewPagerNoCache extends ViewPager {

    /**
     * When true, both touch hooks return false, so swipes never move the pager and pages change
     * only through setCurrentPage.
     */
    private boolean noScroll = false;
    /**
     * Combined by AND with the caller's smooth flag; false makes every switch jump without
     * animation.
     */
    private boolean smoothScroll = true;
    /**
     * The one position whose page is really built; it starts at 0 and changes only in
     * setCurrentPage.
     */
    private int wanted;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * 切到第 index 页；smooth 只在允许切换动画时生效。
     */
    public void setCurrentPage(int index, boolean smooth) {
        // Set before the rebuild below, so any page instantiated during that rebuild is already
        // the new one.
        wanted = index;
        if (getAdapter() != null) {
            // getItemPosition always answers POSITION_NONE, so this destroys every item and
            // instantiates again; without it, a placeholder the pager already holds for the target
            // position would be kept and the target would show nothing.
            getAdapter().notifyDataSetChanged();
        }
        // For example, setCurrentPage(3, true) with smoothScroll false jumps straight to page 3.
        super.setCurrentItem(index, smooth && smoothScroll);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the wrapper rather than the object
        // passed in; null still clears the adapter.
        super.setAdapter(adapter == null ? null : new WantedPageOnly(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    /** 只让页面适配器建 wanted 那一页，其余位置是不显示的空位；数据一变，已建的页都丢掉重建。 */
    private class WantedPageOnly extends PagerAdapter {
        /**
         * Shared placeholder for every position other than wanted; the methods below compare by
         * identity with it to decide whether to forward a call.
         */
        private final Object none = new Object();
        private final PagerAdapter pages;

        WantedPageOnly(PagerAdapter pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            pages.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With wanted 2, a pager asking for positions 1, 2 and 3 gets none, the real page, and
            // none.
            return position == wanted ? pages.instantiateItem(container, position) : none;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            // Placeholders never came from the inner adapter, so they are not handed back to it.
            if (page != none) {
                pages.destroyItem(container, position, page);
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            if (page != none) {
                pages.setPrimaryItem(container, position, page);
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            // Placeholders match no view, so the pager never ties a child view to one.
            return page != none && pages.isViewFromObject(view, page);
        }

        @Override
        public int getItemPosition(@NonNull Object page) {
            // Ignores the inner adapter's own answer, so every item counts as gone on each data
            // change.
            return POSITION_NONE;
        }
    }
}
