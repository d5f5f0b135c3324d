/*
 * Opens a system screen named by the param's action string, launching it from the supplied
 * Activity.
 */
package ble

import android.app.Activity
import android.content.Intent
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.blelockmodule.lcble.dispatch.OpenSettingsParams
import callback.ProtocolCallback

class OpenSettingsExecute : BaseProtocol<OpenSettingsParams>() {
    public override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: OpenSettingsParams
    ) {
        // Without an Activity nothing starts and no error is reported.
        if (iAct != null) {
            val intent = Intent()
            intent.setAction(param.action)
            // NEW_TASK starts the screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            iAct.startActivity(intent)
        }
    }
}
