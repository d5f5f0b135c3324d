// Stand-in for the GuideView library's Component (com.binioter:guideview, third-party, not served by the registry): the view a guide shows beside its target, under the app's shrunk names.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface b_2 extends Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    /** The side of the target the view sits on (ANCHOR_*). */
    int a();

    /** How the view lines up along that side (FIT_*). */
    int b();

    /** The component's view. */
    View c(LayoutInflater inflater);

    @Override
    default int getAnchor() {
        return a();
    }

    @Override
    default int getFitPosition() {
        return b();
    }

    @Override
    default View getView(LayoutInflater inflater) {
        return c(inflater);
    }
}
