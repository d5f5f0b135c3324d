/*
 * Checks whether a device's VAS rights include a named right.
 */
package media

import com.lc.device.vas.VasRights
import com.lc.device.vas.VasSupportRights
import com.mm.lc.vasapi.enums.VasRightName

object VasRightsChecker {
    fun hasRight(vasRights: VasRights?, right: VasRightName?): Boolean {
        if (right == null || vasRights == null || vasRights.vasSupportRights.isNullOrEmpty()) {
            return false
        }
        // Compares the enum constant's name, ignoring case, with the first component of each
        // support right. A null or empty rights list returns false.
        for ((name) in vasRights.vasSupportRights!!) {
            if (right.name.equals(name, ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
