/*
 * Starts the ExportInfo module through ActionHelper behind a loading dialog, which
 * ExportInfoCallback dismisses on success or failure; a null activity does nothing after the base
 * call.
 */
package app.protocol.user

import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.dispatch.util.ActionHelper
import callback.ProtocolCallback
import loading.LoadingDialogHelper

class ExportInfoProtocol : BaseProtocol<Any?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        super.doExecute(iAct, iCallBack, param)
        if (iAct == null) return
        LoadingDialogHelper.show(iAct)
        ActionHelper.doAction(
            iAct,
            "ims://common/startModule?&moduleKey=Mine&moduleName=ExportInfo&debug=false&unpack=true",
            ExportInfoCallback()
        )
    }
}
