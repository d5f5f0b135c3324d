/*
 * A mutable settings holder for a banner indicator. Its setters store the dot widths, style, slide
 * mode, gap, radius, colours, current position and slide progress, and every field stays 0 until
 * set.
 */
package indicator;

/**
 * The banner indicator's settings: dot widths (normal and checked), style, slide mode, gap, radius,
 * colours, and the position and slide progress it shows.
 */
public class IndicatorConfig {
    private float normalWidth;
    private float checkedWidth;
    private int style;
    private int slideMode;
    private float gap;
    private float radius;
    private int normalColor;
    private int checkedColor;
    private int currentPosition;
    private float slideProgress;

    /**
     * Both widths are always set together, normal first, then checked.
     */
    public void setSize(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Colours are int values; the normal one comes first, as with the widths.
     */
    public void setColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Stored as given, with no clamping to any range.
     */
    public void setSlideProgress(float slideProgress) {
        this.slideProgress = slideProgress;
    }
}
