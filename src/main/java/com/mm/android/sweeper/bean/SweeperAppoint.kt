package com.mm.android.sweeper.bean

import java.io.Serializable

/**
 * A sweeper's timed cleaning (appointment).
 */
class SweeperAppoint : Serializable
