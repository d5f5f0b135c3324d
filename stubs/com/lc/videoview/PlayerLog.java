// Stand-in for the maker's video view SDK (outside code, not served): the player's log, by tag.
package com.lc.videoview;

import android.util.Log;

public final class PlayerLog {
    private PlayerLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
