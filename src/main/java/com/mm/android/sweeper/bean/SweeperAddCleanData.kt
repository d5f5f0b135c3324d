package com.mm.android.sweeper.bean

import java.io.Serializable

/**
 * The area a sweeper has cleaned in its current run (added cleaning data).
 */
class SweeperAddCleanData : Serializable
