/*
 * Starts UpdatePasswordActivity with an explicit intent from the calling activity; no callback is
 * sent, and a null activity ends the call after the base step.
 */
package app.protocol.user

import android.app.Activity
import android.content.Intent
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.usermodule.account.UpdatePasswordActivity
import callback.ProtocolCallback

class UpdatePasswordProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        iAct.startActivity(Intent(iAct, UpdatePasswordActivity::class.java))
    }
}
