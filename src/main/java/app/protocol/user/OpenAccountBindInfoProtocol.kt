/*
 * Opens AccountBindInfoActivity with the value 1073741824 after the base call; a null activity
 * stops early, and no callback is sent.
 */
package app.protocol.user

import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.usermodule.bind.AccountBindInfoActivity
import callback.ProtocolCallback

class OpenAccountBindInfoProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        AccountBindInfoActivity.start(iAct, 1073741824)
    }
}
