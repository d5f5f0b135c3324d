// Stand-in for the GuideView library's Component (com.binioter:guideview, third-party, not served by the registry) under its
// own names: the view a guide shows beside its target. b_2 is the same interface under the app's shrunk names.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** The side of the target the view sits on (b_2.ANCHOR_*). */
    int getAnchor();

    /** How the view lines up along that side (b_2.FIT_*). */
    int getFitPosition();

    /** The component's view. */
    View getView(LayoutInflater inflater);

    int getXOffset();

    int getYOffset();
}
