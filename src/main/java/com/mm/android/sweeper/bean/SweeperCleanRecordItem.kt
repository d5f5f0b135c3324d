package com.mm.android.sweeper.bean

import java.io.Serializable

/**
 * One of a sweeper's cleaning records.
 */
class SweeperCleanRecordItem : Serializable
