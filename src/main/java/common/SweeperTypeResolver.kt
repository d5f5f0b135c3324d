package common

import com.mm.android.sweeper.base.constant.SweeperType

/**
 * Tells a sweeper's model from its product id. The LDRobot-based products the navigator names
 * (2FmrRLyd, HWtbmQvU) are Apollo; every other product is the maker's own (Shenzhou).
 */
object SweeperTypeResolver {
    @JvmStatic
    fun getSweeperType(pid: String?): SweeperType {
        return when (pid) {
            "2FmrRLyd", "HWtbmQvU" -> SweeperType.SWEEPER_APOLLO
            else -> SweeperType.SWEEPER_SHENZHOU
        }
    }
}
