package com.mm.android.messagemodule.ui.mvp.view;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.messagemodule.R;

/**
 * The empty state of a linkage message's camera list: shown when the message links no video.
 */
public class LinkageVideoEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.message_module_linkage_video_empty;
    }
}
