package com.mm.android.sweeper.bean

import com.lc.lib.map.bean.SweepMap
import com.lc.lib.map.bean.SweepPath

/**
 * A sweeper's map and cleaning path as read from the device's map and path files; either may be
 * unset.
 */
class SweeperMapData {
    var sweepMap: SweepMap? = null
    var sweepPath: SweepPath? = null
}
