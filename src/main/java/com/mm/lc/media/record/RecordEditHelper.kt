package com.mm.lc.media.record

/**
 * The record edit page makes one lazily (mRecordEditHelper) and reads nothing of it; it has no members of its own.
 */
class RecordEditHelper
