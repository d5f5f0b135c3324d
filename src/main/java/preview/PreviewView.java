package preview;

import android.view.View;

/** The live page as its presenter sees it: its views set up from the root. */
public interface PreviewView {
    void initViews(View rootView);

    /** Finds the page's views. */
    interface Callback {
        View findRootViewById(int id);
    }
}
