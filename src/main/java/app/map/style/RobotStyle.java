/*
 * Style for the robot marker on the map. It owns a fill paint, a text paint and three robot
 * pictures (normal, charging and error), taken from one of two drawable sets by the skin in use at
 * construction. Every other query is forwarded to the wrapped MapStyleProvider, and getRobotBitmap
 * maps the robot state to one of the three pictures.
 */
package app.map.style;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.lc.lib.map.R;
import com.lc.lib.map.biz.MapConfig;

import mapmarker.MarkerStyle;
import mapstyle.MapStyleProvider;
import mapstyle.RobotStyleProvider;
import maputil.DensityUtils;
import maputil.SkinUtils;
import mapview.MapContext;

public class RobotStyle implements RobotStyleProvider {

    private final Paint fillPaint;
    private final MapStyleProvider styleProvider;
    /**
     * The pictures are decoded once in the constructor and never reloaded, so a later skin change
     * keeps the old pictures until a new RobotStyle is built.
     */
    private Bitmap robotBitmap;
    private Bitmap chargingBitmap;
    private Bitmap errorBitmap;
    private final Paint textPaint;

    public RobotStyle(MapContext mapContext, MapStyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        fillPaint = new Paint();
        fillPaint.setColor(mapContext.getContext().getResources().getColor(R.color.color_F18D00));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);

        if (!SkinUtils.isAlternateSkin()) {
            // BitmapFactory.decodeResource returns null when a resource can't be decoded, and
            // getRobotBitmap would then return that null.
            robotBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.ic_robot);
            chargingBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.ic_robot_charge);
            errorBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.ic_robot_error);
        } else {
            robotBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.leorobot_robotpic);
            chargingBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.leorobot_robotpic_charging);
            errorBitmap = BitmapFactory.decodeResource(mapContext.getContext().getResources(), R.drawable.leorobot_robotpic_abnormal);
        }
        // Centre-aligned label paint with 12 sp text, drawn in black at partial opacity.
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(DensityUtils.dpToPx(1.5f));
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.spToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mapContext.getContext().getResources().getColor(R.color.color_000000));
        // This must follow setColor, because setColor replaces the alpha with the colour's own. An
        // alpha of 77 out of 255 leaves the text about 30% opaque.
        textPaint.setAlpha(77);

    }

    /**
     * Paints, bitmaps, the path effect and the marker style that this class doesn't own come
     * straight from the wrapped provider.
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
    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public Paint getBorderPaint() {
        return styleProvider.getBorderPaint();
    }

    @Override
    public Paint getTextPaint() {
        return textPaint;
    }

    @Override
    public Bitmap getRobotBitmap(MapConfig.RobotState state) {
        // Any state other than CHARGING and ERROR gets the normal picture; a null state makes the
        // enum switch throw NullPointerException.
        switch (state) {
            case CHARGING:
                return chargingBitmap;
            case ERROR:
                return errorBitmap;
            default:
                return robotBitmap;
        }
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
