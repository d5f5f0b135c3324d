/*
 * Starts PermissionSettingActivity from the given activity and reports success right after
 * startActivity, without waiting for that screen.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import callback.ProtocolCallback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.mine.settings.PermissionSettingActivity

class PermissionSettingProtocol : BaseProtocol<Any>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        // With a null activity the callback gets no result.
        if (iAct == null) return
        iAct.startActivity(Intent(iAct, PermissionSettingActivity::class.java))
        success(iCallBack)
    }
}
