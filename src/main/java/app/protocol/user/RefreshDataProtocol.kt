/*
 * Asks ConfigManager to refresh its data when an activity is present; no callback is sent on
 * either path.
 */
package app.protocol.user

import android.app.Activity
import appconfig.ConfigManager
import com.lc.lib.dispatch.protocol.BaseProtocol
import callback.ProtocolCallback

class RefreshDataProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        ConfigManager.getInstance().refreshData()
    }
}
