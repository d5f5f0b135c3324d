package task

/** A listener of a page's task loading; the playback plugin keeps one and calls nothing on it. */
interface TaskLoadingListener
