/*
 * Holds the View passed to the constructor and returns that same reference from getView.
 */
package ui.wrapper;

import android.view.View;

public class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target) {
        this.mTarget = target;
    }

    public View getView() {
        return mTarget;
    }
}
