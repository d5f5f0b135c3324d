package com.mm.android.sweeper.bean

import com.lc.lib.map.bean.SweepMap
import com.lc.lib.map.bean.SweepPath

/**
 * One cleaning run as the sweeper records it: the map, the path it took and the areas it cleaned.
 */
class SweeperCleanRecord {
    var sweepMap: SweepMap? = null
    var sweepPath: SweepPath? = null
    var sweepArea: SweeperSweepArea? = null
}
