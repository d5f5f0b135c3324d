/*
 * Handles a stop request by checking for a parameter, reporting success to the callback and then
 * stopping the shared geofence controller. The callback hears success before stop() runs, and a
 * null parameter returns an argument error without stopping.
 */
package geofence

import location.GeofenceController
import android.app.Activity
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.selronia.ims.react.params.GeofenceParam
import callback.ProtocolCallback
import log.LogManager

class GeofenceStopProtocol : BaseProtocol<GeofenceParam?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: GeofenceParam?) {
        super.doExecute(iAct, iCallBack, param)
        if (param == null){
            LogManager.Companion.log("${GeofenceStopProtocol::class.java.simpleName} doExecute fail_arg_error")
            fail_arg_error(iCallBack)
            return
        }
        LogManager.Companion.log("${GeofenceStopProtocol::class.java.simpleName} doExecute success")
        success(iCallBack,)
        GeofenceController.Companion.getInstance().stop()


    }

}
