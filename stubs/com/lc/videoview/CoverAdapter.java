// Stand-in for the maker's video view SDK (outside code, not served): gives LCVideoView the cover view drawn over each window.
package com.lc.videoview;

import android.view.View;
import android.view.ViewGroup;

public abstract class CoverAdapter {
    public abstract View getView(int winIndex, View coverView, ViewGroup parent);

    public void release() {
    }
}
