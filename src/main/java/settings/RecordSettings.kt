package settings

/**
 * The record edit page makes one lazily (mRecordSettings) and reads nothing of it; it has no members of its own.
 */
class RecordSettings
