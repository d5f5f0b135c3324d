/*
 * Reads the BannerViewPager styled attributes of an inflated view and copies them into a
 * BannerConfig, so the banner starts with the settings given in XML. readAttrs is the only public
 * entry point: it obtains one TypedArray, hands it first to the banner reader and then to the
 * indicator reader, and recycles it. Both readers write into the config passed to the constructor,
 * so whoever holds that config sees the values right away.
 */
package app.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhpan.bannerview.R;

import ui.DensityUtils;

public class BannerAttrsReader {

    /**
     * Target of every write; the reader keeps the caller's instance rather than a copy.
     */
    private final BannerConfig config;

    public BannerAttrsReader(BannerConfig config) {
        this.config = config;
    }

    private void readBannerAttrs(TypedArray ta) {
        int interval = ta.getInteger(R.styleable.BannerViewPager_bvp_interval, 3000);
        boolean autoPlay = ta.getBoolean(R.styleable.BannerViewPager_bvp_auto_play, true);
        boolean canLoop = ta.getBoolean(R.styleable.BannerViewPager_bvp_can_loop, true);
        int pageMargin = (int) ta.getDimension(R.styleable.BannerViewPager_bvp_page_margin, 0f);
        int roundCorner = (int) ta.getDimension(R.styleable.BannerViewPager_bvp_round_corner, 0f);
        // The -1000 default is the same initial value BannerConfig gives revealWidth and
        // revealOffset, so an absent attribute leaves both unchanged.
        int revealWidth = (int) ta.getDimension(R.styleable.BannerViewPager_bvp_reveal_width, -1000f);
        int pageStyle = ta.getInt(R.styleable.BannerViewPager_bvp_page_style, 0);
        int scrollDuration = ta.getInt(R.styleable.BannerViewPager_bvp_scroll_duration, 0);

        config.setInterval(interval);
        config.setAutoPlay(autoPlay);
        config.setCanLoop(canLoop);
        config.setPageMargin(pageMargin);
        config.setRoundCorner(roundCorner);
        // One dimension feeds both the reveal offset and the reveal width.
        config.setRevealOffset(revealWidth);
        config.setRevealWidth(revealWidth);
        config.setPageStyle(pageStyle);
        config.setScrollDuration(scrollDuration);
    }

    private void readIndicatorAttrs(TypedArray ta) {
        int checkedColor = ta.getColor(R.styleable.BannerViewPager_bvp_indicator_checked_color, Color.parseColor("#8C18171C"));
        int normalColor = ta.getColor(R.styleable.BannerViewPager_bvp_indicator_normal_color, Color.parseColor("#8C6C6D72"));
        // Defaults to 8 dp. This single value is used for both indicator widths and for the
        // spacing, and half of it becomes the radius. For example, 16 px gives sizes 16/16, gap 16
        // and radius 8.
        int radius = (int) ta.getDimension(R.styleable.BannerViewPager_bvp_indicator_radius, DensityUtils.dp(8.0F));
        int indicatorGravity = ta.getInt(R.styleable.BannerViewPager_bvp_indicator_gravity, 0);
        int indicatorStyle = ta.getInt(R.styleable.BannerViewPager_bvp_indicator_style, 0);
        int indicatorScrollMode = ta.getInt(R.styleable.BannerViewPager_bvp_indicator_slide_mode, 0);
        int indicatorVisibility = ta.getInt(R.styleable.BannerViewPager_bvp_indicator_visibility, 0);

        // The setter takes the normal color first and the checked color second, which is the
        // reverse of the order they are read in.
        config.setIndicatorColors( normalColor, checkedColor);
        config.setIndicatorSize( radius, radius);
        config.setIndicatorGravity(indicatorGravity);
        config.setIndicatorStyle(indicatorStyle);
        config.setIndicatorSlideMode(indicatorScrollMode);
        config.setIndicatorVisibility(indicatorVisibility);
        config.setIndicatorSpacing(radius);
        config.setIndicatorRadius(radius / 2);
    }

    public void readAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A view created in code has no AttributeSet, so nothing is read and the config keeps its
        // field defaults.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
        readBannerAttrs(ta);
        readIndicatorAttrs(ta);
        // Recycled only after both readers have finished, because they share this array and must
        // not read it once it is recycled.
        ta.recycle();
    }

}
