/*
 * Relays a delayed-play result by posting a Pair of the params' appType and result to the default
 * EventBus. It does nothing when the activity or params are null, and it never uses the callback.
 */
package app.playback.protocol

import android.app.Activity
import android.util.Pair
import callback.ProtocolCallback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.lc.media.recordplay.entity.DelayedPlayParams
import org.greenrobot.eventbus.EventBus

class DelayedPlayEventProtocol: BaseProtocol<DelayedPlayParams>() {
    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback,
        param: DelayedPlayParams?
    ) {
        if (iAct != null && param != null) {
            EventBus.getDefault().post(Pair(param.appType, param.result))
        }
    }
}
