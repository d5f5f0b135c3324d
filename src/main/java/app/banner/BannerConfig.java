/*
 * Holds the settings of one banner: looping, auto-play, interval, margin, reveal sizes, page
 * style, corner radii and indicator placement. Most indicator settings are not stored here but
 * forwarded to an owned IndicatorConfig. Values arrive through setters, which the attribute reader
 * calls, and the banner code reads them back through getters. Some fields have no setter in this
 * class, so they are read at their initial values, such as -1 for currentIndex and 0.85 for
 * scaleFactor.
 */
package app.banner;

import ui.DensityUtils;

import indicator.IndicatorConfig;

public class BannerConfig {
    /**
     * Starts false, but reading attributes sets it to true when the XML leaves it out. It is
     * therefore false by default only for a config whose attributes were never read.
     */
    private boolean autoPlay = false;
    private boolean canLoop;
    private int interval;
    /**
     * -1 means no page index has been recorded yet.
     */
    private int currentIndex = -1;
    /**
     * The 20 dp default applies only until attributes are read; an absent margin attribute then
     * sets it to 0.
     */
    private int pageMargin = DensityUtils.dp(20.0F);
    private int revealWidth = -1000;
    private int revealOffset = -1000;
    private int roundCorner;
    private int scrollDuration;
    private int pageStyle = 0;
    private int indicatorGravity;
    /**
     * Created once with the config and never replaced, so getIndicatorConfig always returns the
     * same object, and each indicator setter below updates it in place.
     */
    private final IndicatorConfig indicatorConfig = new IndicatorConfig();
    private boolean revealEnabled;
    private float scaleFactor = 0.85f;
    /**
     * Stays null until setCornerRadii is called, so getCornerRadii can return null.
     */
    private CornerRadii cornerRadii;
    private int indicatorVisibility = 0;
    private boolean isScrollable = true;
    private int orientation = 0;
    private boolean pageSnap = false;

    /**
     * Both widths go straight to IndicatorConfig; the attribute reader passes the same radius
     * value for both.
     */
    public void setIndicatorSize(int normalWidth, int checkedWidth) {
        indicatorConfig.setSize(normalWidth, checkedWidth);
    }

    public void setIndicatorStyle(int indicatorStyle) {
        indicatorConfig.setStyle(indicatorStyle);
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setRevealOffset(int revealOffset) {
        this.revealOffset = revealOffset;
    }

    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public CornerRadii getCornerRadii() {
        return cornerRadii;
    }

    public IndicatorConfig getIndicatorConfig() {
        return indicatorConfig;
    }

    public int getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public int getInterval() {
        return interval;
    }

    public int getRevealWidth() {
        return revealWidth;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public int getRevealOffset() {
        return revealOffset;
    }

    public int getRoundCorner() {
        return roundCorner;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public boolean isRevealEnabled() {
        return revealEnabled;
    }

    /**
     * Sets the shared indicator back to position 0 with no slide progress. Colors, sizes, style
     * and gap are left as they are.
     */
    public void resetIndicator() {
        indicatorConfig.setCurrentPosition(0);
        indicatorConfig.setSlideProgress(0.0F);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Takes a float gap; int callers such as the attribute reader are widened implicitly.
     */
    public void setIndicatorSpacing(float indicatorSpacing) {
        indicatorConfig.setGap(indicatorSpacing);
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setIndicatorRadius(int indicatorRadius) {
        indicatorConfig.setRadius(indicatorRadius);
    }

    /**
     * Each call replaces the previous radii with a new immutable object.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        cornerRadii = new CornerRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    public void setIndicatorSlideMode(int indicatorSlideMode) {
        indicatorConfig.setSlideMode(indicatorSlideMode);
    }

    /**
     * The order is normal color first, then checked color.
     */
    public void setIndicatorColors(int normalColor, int checkedColor) {
        indicatorConfig.setColors(normalColor, checkedColor);
    }

    /**
     * Immutable four-corner radius value; each corner is fixed by the constructor.
     */
    public static class CornerRadii {
        private final int topLeft;
        private final int topRight;
        private final int bottomLeft;
        private final int bottomRight;

        public CornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
        }

        public int getBottomRight() {
            return bottomRight;
        }

        public int getTopLeft() {
            return topLeft;
        }

        public int getTopRight() {
            return topRight;
        }

        public int getBottomLeft() {
            return bottomLeft;
        }
    }
}
