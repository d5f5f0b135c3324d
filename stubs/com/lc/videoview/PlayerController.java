// Stand-in for the maker's video view SDK (outside code, not served): the preference keys of the player's stream options.
package com.lc.videoview;

public final class PlayerController {
    private PlayerController() {
    }

    /** Whether a live play may go through RTSP (true unless set). */
    public static final String KEY_ENABLE_RTSP = "player_enable_rtsp";
    /** Whether a live play is forced through the media transfer server (false unless set). */
    public static final String KEY_ENABLE_MTS = "player_enable_mts";
}
