// Stand-in for the BlurView library's (Dimezis, served only by JitPack) BlurViewCanvas: the canvas
// the blur captures into, told apart from the window's canvas by its type.
package blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BlurCanvas extends Canvas {
    public BlurCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
