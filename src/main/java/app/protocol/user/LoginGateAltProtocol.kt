/*
 * Sends a logged-out user to login with LOGIN_FLAG set to 2 and reports nothing back; for a
 * logged-in user it calls openLoginPage and reports success.
 */
package app.protocol.user

import android.app.Activity
import android.os.Bundle
import app.host.UserSession
import com.lc.lib.dispatch.protocol.BaseProtocol
import callback.ProtocolCallback

class LoginGateAltProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        if (!UserSession.getInstance().isLogin()) {
            val bundle = Bundle()
            bundle.putInt("LOGIN_FLAG", 2)
            UserSession.getInstance().startLogin(iAct, bundle)
            return
        }
        UserSession.getInstance().openLoginPage(false, iAct, 0)
        success(iCallBack)
    }
}
