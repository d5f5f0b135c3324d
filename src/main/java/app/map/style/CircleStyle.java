/*
 * Map circle style that forwards every paint, bitmap, path effect and marker query to the
 * MapStyleProvider it wraps, and owns only its radius.
 */
package app.map.style;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PathEffect;

import mapmarker.MarkerStyle;
import mapstyle.CircleStyleProvider;
import mapstyle.MapStyleProvider;
import maputil.DensityUtils;
import mapview.MapContext;

public class CircleStyle implements CircleStyleProvider {
    public static float DEFAULT_SCALE = 3.0f;
    private final MapStyleProvider styleProvider;
    /**
     * Computed once in the constructor and returned as stored by getRadius, so later changes to
     * the display density are not picked up.
     */
    public final float radius;

    public CircleStyle(MapContext mapContext, MapStyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        // 1f * 25 is simply 25 dp, which DensityUtils.dpToPx turns into pixels for the current
        // screen.
        radius = DensityUtils.dpToPx(1f * 25);
    }

    /**
     * Like the other delegating getters, this adds nothing of its own to the wrapped provider's
     * result.
     */
    @Override
    public Paint getStrokePaint() {
        return styleProvider.getStrokePaint();
    }

    @Override
    public PathEffect getPathEffect() {
        return styleProvider.getPathEffect();
    }

    @Override
    public Paint getBorderPaint() {
        return styleProvider.getBorderPaint();
    }

    @Override
    public Bitmap getBitmap() {
        return styleProvider.getBitmap();
    }

    @Override
    public Paint getLinePaint() {
        return styleProvider.getLinePaint();
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public Paint getDashPaint() {
        return styleProvider.getDashPaint();
    }

    @Override
    public Paint getIconPaint() {
        return styleProvider.getIconPaint();
    }

    @Override
    public Bitmap getShadowBitmap() {
        return styleProvider.getShadowBitmap();
    }

    @Override
    public Paint getOutlinePaint() {
        return styleProvider.getOutlinePaint();
    }

    @Override
    public Bitmap getCoverBitmap() {
        return styleProvider.getCoverBitmap();
    }

    @Override
    public MarkerStyle getMarkerStyle() {
        return styleProvider.getMarkerStyle();
    }

    @Override
    public Paint getHaloPaint() {
        return styleProvider.getHaloPaint();
    }
}
