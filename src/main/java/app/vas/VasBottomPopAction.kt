/*
 * Opens a bottom pop-up through ChannelNavigator, passing the parameter's pid, did, cid, enterFrom
 * and chargeType.
 */
package app.vas

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.vas.entity.VasBottomPopParams
import navigation.ChannelNavigator
import callback.ProtocolCallback

class VasBottomPopAction : BaseProtocol<VasBottomPopParams>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback, param: VasBottomPopParams?) {
        // Nothing happens unless the parameter is present and the activity is a FragmentActivity,
        // and the callback is never invoked here.
        if (param != null && iAct != null && iAct is FragmentActivity) {
            ChannelNavigator.getInstance().navigateToVasBottomPop(iAct, param.pid, param.did, param.cid, param.enterFrom, param.chargeType)
        }
    }
}
