// Stand-in for the AndroidUtilCode library (com.blankj.utilcode) as the app's shrunk copy names it: the screen's width.
package com.blankj.utilcode.util;

import appcontext.AppContextHolder;

public final class i_2 {

    private i_2() {
    }

    /** The width of the app's screen in pixels. */
    public static int b() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
