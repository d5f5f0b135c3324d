/*
 * Holds a VasRights and a VasInlet, either of which may be null, as one value.
 */
package app.channel.cache

import com.lc.device.vas.VasInlet
import com.lc.device.vas.VasRights

data class MediaVasTraffic(val vasRights: VasRights?, val vasInlet: VasInlet?)
