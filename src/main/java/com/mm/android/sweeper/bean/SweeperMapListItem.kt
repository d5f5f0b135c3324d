package com.mm.android.sweeper.bean

import java.io.Serializable

/**
 * The list of maps a sweeper has saved (read from its map list file).
 */
class SweeperMapListItem : Serializable
