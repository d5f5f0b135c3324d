// Stand-in for the BlurView library's (Dimezis, served only by JitPack) BlurViewFacade: the
// settings a blur view takes (radius, overlay, algorithm, auto update, root view).
package blur;

import android.graphics.drawable.Drawable;

public interface BlurConfigurer {
    BlurConfigurer setBlurRadius(float blurRadius);

    BlurConfigurer setOverlayColor(int color);

    BlurConfigurer setBlurStrategy(BlurAlgorithm blurAlgorithm);

    BlurConfigurer setBlurAutoUpdate(boolean autoUpdate);

    BlurConfigurer setOverlayDrawable(Drawable drawable);

    BlurConfigurer setUseRootView(boolean useRootView);
}
