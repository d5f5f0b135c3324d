/*
 * Calls openUserPage on UserSession and reports success; a null activity means only the base call
 * runs and nothing is reported.
 */
package app.protocol.user

import android.app.Activity
import app.host.UserSession
import com.lc.lib.dispatch.protocol.BaseProtocol
import callback.ProtocolCallback

class OpenSettingsPageProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        UserSession.getInstance().openUserPage(iAct)
        success(iCallBack)
    }
}
