package playback

/**
 * The gestures on a play window of a record page; the standard live page makes one it never reads.
 */
class PlaybackGestureHandler
