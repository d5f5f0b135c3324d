package app.player.cover;

import com.lc.videoview.LCVideoView;

import cover.DefaultPlayCoverAdapter;
import preview.PreviewView;

/**
 * The motion area page's cover over its one window: the settings pages' cover, which tells the
 * page when the window starts, stops or its key is refused.
 */
public class PlayerPlugin extends DefaultPlayCoverAdapter {

    public PlayerPlugin(LCVideoView videoView, PreviewView view, CoverView.CheckImageListener checkImageListener,
                        CoverViewConfig config) {
        super(videoView, view, checkImageListener, config);
    }
}
