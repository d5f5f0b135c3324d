package com.mm.android.messagemodule.ui.mvp.view;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.messagemodule.R;

/**
 * The linkage page's state with no linked recordings to list.
 */
public class LinkageVideoEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.message_module_linkage_video_empty;
    }
}
