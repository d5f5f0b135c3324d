/*
 * Handles the reply to a time-range query. It dismisses loading when the activity supports
 * ILoadingControl, then always forwards a two-element LongArray to
 * DeviceApiProvider.forwardLocalStorage.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Message
import com.lc.stl.control.ILoadingControl
import handler.ReportingHandler

internal class TimeRangeHandler(
    private val activity: Activity,
    private val provider: DeviceApiProvider,
    private val first: String,
    private val second: String?
) : ReportingHandler() {
    override fun onMessage(msg: Message) {
        (activity as? ILoadingControl)?.dismissLoading()
        if (msg.what == 1) {
            val list = msg.obj as List<Long>
            // Both entries stay 0 unless the list has exactly two values. For example, [100, 200]
            // is forwarded as is, but a three-item list gives [0, 0].
            val ls = LongArray(2)
            if (list.size == 2) {
                ls[0] = list[0]
                ls[1] = list[1]
            }
            DeviceApiProvider.forwardLocalStorage(provider, first, second, ls, activity)
        } else {
            // Any non-1 message also forwards [0, 0].
            DeviceApiProvider.forwardLocalStorage(provider, first, second, longArrayOf(0L, 0L), activity)
        }
    }
}
