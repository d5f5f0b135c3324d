// Stand-in for the BlurView library's (Dimezis, served only by JitPack) BlurAlgorithm: what blurs
// the captured bitmap.
package blur;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();

    boolean canModifyBitmap();

    Bitmap.Config getSupportedBitmapConfig();
}
