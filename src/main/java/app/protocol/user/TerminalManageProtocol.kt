/*
 * Opens the terminal management page only when user info exists and its isTerminalManageState is
 * set; otherwise it shows the unavailable message. No callback is sent, and a null activity stops
 * after the base call.
 */
package app.protocol.user

import android.app.Activity
import app.host.UserSession
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.usermodule.react.param.TerminalManageParam
import callback.ProtocolCallback

class TerminalManageProtocol : BaseProtocol<TerminalManageParam>() {

    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: TerminalManageParam?
    ) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        val userInfo = UserSession.getInstance().getUserInfo()
        if (userInfo != null && userInfo.isTerminalManageState) {
            UserSession.getInstance().openTerminalManagePage(iAct)
        } else {
            UserSession.getInstance().showTerminalManageUnavailable()
        }
    }
}
