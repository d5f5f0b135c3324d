/*
 * Reads one per-channel flag from preferences, false when never set; a null id appears as "null"
 * inside the key.
 */
package purchase

import storage.PreferenceStore

/**
 * 录像页购买提示：用户对某通道关闭过提示后不再显示（按产品、设备、通道记在偏好里）。
 */
object PurchaseTipHelper {

    @JvmStatic
    fun isTipClosed(pid: String?, did: String?, cid: String?): Boolean =
        PreferenceStore.getInstance().getBoolean("purchase_tip_closed_${pid}_${did}_$cid", false)
}
