/*
 * Opens a geofence page for the caller to pick an area and answers the protocol callback with the
 * area that page returns. A missing parameter fails at once; otherwise a per-user preference,
 * which defaults to true, picks the guide or the map page. The entity type is always sent, and a
 * starting condition only when both coordinates are present. The page is started with request code
 * 10010, and a one-shot result listener registered on the activity turns the returned
 * ConditionInfo into a new GeofenceParam for the callback.
 */
package geofence

import app.host.UserSession
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.stl.mvp.IActivityResultDispatch
import com.mm.android.selronia.api.entity.ConditionInfo
import com.mm.android.selronia.ims.geofence.GeofenceGuideActivity
import com.mm.android.selronia.ims.geofence.GeofenceMapActivity
import com.mm.android.selronia.ims.react.params.GeofenceParam
import storage.JsonUtils
import storage.PreferenceStore
import callback.ProtocolCallback
import log.LogManager

class GeofenceOpenProtocol : BaseProtocol<GeofenceParam?>() {

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: GeofenceParam?) {
        super.doExecute(iAct, iCallBack, param)
        if (param == null){
            LogManager.Companion.log("${GeofenceOpenProtocol::class.java.simpleName} doExecute fail_arg_error")
            fail_arg_error(iCallBack)
            return
        }
        LogManager.Companion.log("${GeofenceOpenProtocol::class.java.simpleName} doExecute success")
        val userId = UserSession.getInstance().getUserId()
        // The guide page is opened while the per-user flag is still set
        val intent = if (PreferenceStore.getInstance().getBoolean("isShowGeofenceGuide_${userId}", true)) {
            Intent(iAct, GeofenceGuideActivity::class.java)
        } else {
            Intent(iAct, GeofenceMapActivity::class.java)
        }
        val bundle = Bundle()
        bundle.putSerializable("GEO_MODE", param.entityType)
        // Both strings must be non-empty: with latitude "30.1" and longitude "" no CONDITION_INFO
        // is added and the page receives only GEO_MODE.
        if (!param.latitude.isNullOrEmpty()&&!param.longitude.isNullOrEmpty()){
            val conditionInfo = ConditionInfo()
            conditionInfo.entityType = param.entityType
            val property = HashMap<String,String>()
            property["longitude"] = param.longitude
            property["latitude"] = param.latitude
            property["range"] = param.range
            conditionInfo.properties = property
            bundle.putSerializable("CONDITION_INFO",conditionInfo)
        }
        intent.putExtras(bundle)
        // With a null activity nothing is started and no listener is registered, since both calls
        // use safe access.
        iAct?.startActivityForResult(intent, 10010)
        (iAct as? IActivityResultDispatch)?.addOnActivityResultListener(object : IActivityResultDispatch.OnActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Result code 1010 carries the chosen area back from the geofence page
                if (requestCode == 10010 && resultCode == 1010) {
                    val conditionInfo = (data?.getSerializableExtra("CONDITION_INFO") as? ConditionInfo)
                    conditionInfo?.let {
                        val resultParam = GeofenceParam()
                        resultParam.entityType = it.entityType
                        // The address is read back from the result even though it is never put
                        // into the outgoing properties.
                        resultParam.longitude = it.properties["longitude"] as String?
                        resultParam.latitude = it.properties["latitude"] as String?
                        resultParam.range = it.properties["range"] as String?
                        resultParam.address = it.properties["address"] as String?
                        LogManager.Companion.log("geoInfo：${JsonUtils.toJson(resultParam)}")
                        success(iCallBack, resultParam)
                    }
                }else{
                    // Any other request and result code pair reports a user cancel.
                    fail_user_cancel(iCallBack)
                }
                (iAct as? IActivityResultDispatch)?.removeOnActivityResultListener(this)
            }
        })
    }

}
