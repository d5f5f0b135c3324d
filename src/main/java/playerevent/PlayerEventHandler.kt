package playerevent

/** A handler of the player's events; the playback plugin types a field with it and calls nothing on it. */
interface PlayerEventHandler
