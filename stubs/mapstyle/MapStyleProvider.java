// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapstyle;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PathEffect;

import mapmarker.MarkerStyle;

/** Paints and bitmaps of the map layers. */
public interface MapStyleProvider {
    Paint getStrokePaint();

    PathEffect getPathEffect();

    Paint getBorderPaint();

    Bitmap getBitmap();

    Paint getLinePaint();

    Paint getDashPaint();

    Paint getIconPaint();

    Bitmap getShadowBitmap();

    Paint getOutlinePaint();

    Bitmap getCoverBitmap();

    MarkerStyle getMarkerStyle();

    Paint getHaloPaint();
}
