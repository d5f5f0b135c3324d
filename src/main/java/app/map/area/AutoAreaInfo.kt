/*
 * Adapts an AutoArea to the AreaInfo interface by forwarding its id and name.
 */
package app.map.area

import com.lc.lib.map.bean.AutoArea
import mapcore.AreaInfo

class AutoAreaInfo(val area: AutoArea) : AreaInfo {
    override fun getId(): Int = area.id

    /**
     * A null area name is returned as an empty string, so callers never get null here.
     */
    override fun getName(): String = area.name ?: ""

}
