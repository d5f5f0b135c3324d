package control;

import android.view.View;

/** What the live page's toolbars ask of the page. */
public interface ToolBarContract {

    /** The toolbars shown or hidden, and a tool tapped with its state. */
    interface Listener {
        void setToolBarsVisible(boolean visible);

        void onToolbarClick(View btn, int state);
    }
}
