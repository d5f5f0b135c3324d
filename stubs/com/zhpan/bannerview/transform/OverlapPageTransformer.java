// Stand-in for the BannerViewPager library's (zhpan, not served) OverlapPageTransformer: pages
// beside the centre one shrink to the given scale, turn and fade, and slide under it by the gap.
package com.zhpan.bannerview.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class OverlapPageTransformer implements ViewPager2.PageTransformer {
    private final int orientation;
    private final float minScale;
    private final float unselectedRotation;
    private final float unselectedAlpha;
    private final float itemGap;

    public OverlapPageTransformer(int orientation, float minScale, float unselectedRotation,
                                  float unselectedAlpha, float itemGap) {
        this.orientation = orientation;
        this.minScale = minScale;
        this.unselectedRotation = unselectedRotation;
        this.unselectedAlpha = unselectedAlpha;
        this.itemGap = itemGap;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - unselectedAlpha) * offset);
        page.setElevation(-offset);
        boolean horizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
        float size = horizontal ? page.getWidth() : page.getHeight();
        float shift = -position * (size * (1f - scale) / 2f) + position * itemGap;
        if (horizontal) {
            page.setTranslationX(shift);
            page.setRotationY(unselectedRotation * position);
        } else {
            page.setTranslationY(shift);
            page.setRotationX(unselectedRotation * position);
        }
    }
}
