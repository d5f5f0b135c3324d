package display

import android.content.Context

/**
 * A plugin of the live page as the page reports to it: a user's operation on the player to report, and a device's
 * state change. Its companion gives the sizes of the phone's screen as the record pages lay their sheets out.
 */
interface PlayerPlugin {

    fun reportUserOperate(userOperateType: String, subOperateType: String)

    fun onDeviceStateChanged2(did: String, cid: Int, pid: String, status: Boolean)

    companion object {
        /** The screen's width in pixels (0 without a context). */
        fun screenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0
    }
}
