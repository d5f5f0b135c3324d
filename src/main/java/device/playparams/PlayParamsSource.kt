package device.playparams

import com.mm.lc.bizlanpreviewapis.api.IPPlayParams

/**
 * Something that gives the local network player its parameters.
 */
interface PlayParamsSource {
    fun toPlayParams(): IPPlayParams
}
