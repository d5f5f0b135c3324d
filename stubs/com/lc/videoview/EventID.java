// Stand-in for the maker's video view SDK (outside code, not served): the ids of the player's own events handed to PlayerEventListener.onPlayerEvent.
package com.lc.videoview;

public enum EventID {
    PLAYER_ERROR_CALL_BACK
}
