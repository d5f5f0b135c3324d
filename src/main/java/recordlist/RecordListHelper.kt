package recordlist

/** The playback plugin's record list helper; the plugin keeps one and calls nothing on it. */
class RecordListHelper
