/*
 * Opens the login page through UserSession and reports success; it skips super.doExecute, and a
 * null activity returns without a callback.
 */
package app.protocol.user

import android.app.Activity
import app.host.UserSession
import com.lc.lib.dispatch.protocol.BaseProtocol
import callback.ProtocolCallback

class OpenLoginPageProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        if (iAct == null) return
        UserSession.getInstance().openLoginPage(false, iAct, 0)
        success(iCallBack)
    }
}
