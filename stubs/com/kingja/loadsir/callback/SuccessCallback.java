// Stand-in for LoadSir (see Callback): the state that shows the registered content itself.
package com.kingja.loadsir.callback;

import android.view.View;

public class SuccessCallback extends Callback {
    public SuccessCallback(View content) {
        setRootView(content, content.getContext());
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }
}
