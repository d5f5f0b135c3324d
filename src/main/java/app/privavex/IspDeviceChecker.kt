package app.privavex

import android.text.TextUtils
import com.lc.device.manager.BasicInfoCacheManager

/**
 * 运营商设备判断
 */
object IspDeviceChecker {

    /**
     * Same rule as MeltaLixHelper.isIspDevice: did and cid are required, and only an explicit
     * isIspDevice of true gives true.
     */
    fun isIspDevice(pid: String?, did: String?,  cid: String?): Boolean {
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(cid)) {
            return false
        }
        val basicChannelInfo =
            BasicInfoCacheManager.getBasicChannel(pid, did, cid)
        if (basicChannelInfo != null) {
            val vasRights = basicChannelInfo.vasRights
            if (vasRights != null) {
                return vasRights.isIspDevice == true
            }
        }
        return false
    }
}
