/*
 * Handles a protocol request to open the app store. It rejects a missing argument or type, reports
 * success to the callback, and then opens the store for the "rate" and "appDetail" types.
 */
package app.appstore

import android.app.Activity
import app.host.Analytics
import logging.AppLogger
import callback.ProtocolCallback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.react.entity.GoAppStoreInfo

class GoAppStoreExecute : BaseProtocol<GoAppStoreInfo>() {

    override fun doExecute(
        iAct: Activity,
        iCallBack: ProtocolCallback?,
        param: GoAppStoreInfo?
    ) {
        if (param == null || param.type == null) {
            AppLogger.log("GoAppStoreExecute", "doExecute fail_arg_error ")
            fail_arg_error(iCallBack)
            return
        }
        AppLogger.log("GoAppStoreExecute", "doExecute success ")
        success(iCallBack)
        // Success has already been sent at this point, so any other type also gets success but
        // opens nothing.
        if (param.type!! == "rate") {
            Analytics.ConfigManager.getInstance().openAppStore()
        } else if (param.type!! == "appDetail") {
            Analytics.ConfigManager.getInstance().openAppStore()
        }
    }

}
