package playutil

import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.utils.BehaviorUtils

/** The network type as the play reports name it (2g/3g/4g/5g/wifi/unknown, else notreachable). */
object NetworkTypeUtil {
    @JvmStatic
    fun toReportValue(networkType: NetworkUtil.NetworkType?): String = BehaviorUtils.getNetworkTypeName(networkType)
}
