/*
 * Builds the single stroke paint for map paths: colour parsed from a resource string, 1 dp width,
 * rounded corners and joins. setPathColor updates that same paint, so holders of getPathPaint's
 * result see the new colour.
 */
package app.map.style;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import mapstyle.PathStyleProvider;
import maputil.DensityUtils;
import mapview.MapContext;

public class PathStyle implements PathStyleProvider {
    private final MapContext mapContext;
    private int pathColor = 0;
    private final Paint pathPaint;

    public PathStyle(MapContext mapContext) {
        this.mapContext = mapContext;
        pathColor = Color.parseColor(mapContext.getContext().getResources().getString(com.lc.lib.map.R.string.map_path));
        pathPaint = new Paint();
        pathPaint.setColor(pathColor);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(DensityUtils.dpToPx(1f));
        pathPaint.setDither(true);
        pathPaint.setAntiAlias(true);
        // The corner radius of 50 is passed without density conversion, unlike the stroke width.
        pathPaint.setPathEffect(new CornerPathEffect(50));
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setPathColor(String pathColor) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, which
        // leaves the old colour in place.
        this.pathColor = Color.parseColor(pathColor);
        pathPaint.setColor(this.pathColor);
    }

    @Override
    public int getPathColor() {
        return pathColor;
    }

    @Override
    public Paint getPathPaint() {
        return pathPaint;
    }
}
