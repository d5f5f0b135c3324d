// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapstyle;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.lc.lib.map.biz.MapConfig;

/** Style of the robot marker: fill and text paints and the bitmap for each robot state. */
public interface RobotStyleProvider extends MapStyleProvider {
    Paint getFillPaint();

    Paint getTextPaint();

    Bitmap getRobotBitmap(MapConfig.RobotState state);
}
