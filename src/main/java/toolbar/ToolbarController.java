package toolbar;

import android.view.View;

import com.lc.videoview.LCVideoView;

/**
 * The live page's siren and white light tools over the video: their count-downs show only while
 * the siren or the light is on, so they start hidden.
 */
public class ToolbarController {
    private final ToolbarCallbacks.Callback callback;
    private final LCVideoView videoView;

    public ToolbarController(ToolbarCallbacks.Callback callback, LCVideoView videoView) {
        this.callback = callback;
        this.videoView = videoView;
    }

    public void bindViews(View mediaControlLayout, View sirenLayout, View sirenButton, View sirenCountDownText,
                          View whiteLightLayout, View whiteLightButton, View whiteLightCountDownText,
                          View landscapeSirenButton, View landscapeSirenCountDownText,
                          View landscapeWhiteLightCountDownText, View landscapeWhiteLightButton,
                          View landscapeMoreButton, View landscapeFourScreenButton) {
        for (View countDown : new View[]{sirenCountDownText, whiteLightCountDownText,
                landscapeSirenCountDownText, landscapeWhiteLightCountDownText}) {
            if (countDown != null) {
                countDown.setVisibility(View.GONE);
            }
        }
    }
}
