// Stand-in for the maker's video view SDK (outside code, not served): gives LCVideoView the cover view drawn over each window; it is the page's controller of the view.
package com.lc.videoview;

import android.view.View;
import android.view.ViewGroup;

public abstract class CoverAdapter implements PlayController {
    public abstract View getView(int winIndex, View coverView, ViewGroup parent);

    public void release() {
    }
}
