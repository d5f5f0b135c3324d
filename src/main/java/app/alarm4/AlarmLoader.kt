package app.alarm4

/**
 * The alarm loader that LoaderHolder keeps; its callers hand one in and read it back.
 */
interface AlarmLoader
