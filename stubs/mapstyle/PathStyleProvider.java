// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapstyle;

import android.graphics.Paint;

/** Style of the cleaning path. */
public interface PathStyleProvider {
    void setPathColor(String pathColor);

    int getPathColor();

    Paint getPathPaint();
}
