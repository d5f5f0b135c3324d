/*
 * Opens DailyAlbumActivity for a dispatched DailyAlbumParams request, after the base doExecute
 * runs. It copies the device, channel, product and query date into intent extras. querySubType is
 * read as a JSON array of strings and sent as the "filterType" list. With a null activity nothing
 * starts.
 */
package app.album

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.lc.media.eventsnap.rn.bean.DailyAlbumParams
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumActivity
import callback.ProtocolCallback

class DailyAlbumProtocol : BaseProtocol<DailyAlbumParams>() {
    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback, param: DailyAlbumParams) {
        super.doExecute(iAct, iCallBack, param)
        iAct?.let {
            val intent = Intent(it, DailyAlbumActivity::class.java)
            intent.putExtra("device_id", param.deviceId)
            intent.putExtra("channel_id", param.channelId)
            intent.putExtra("product_id", param.productId)
            intent.putExtra("filterTime", param.queryDate)
            val list = arrayListOf<String>()
            param.querySubType?.let {
                if (!TextUtils.isEmpty(it)) {
                    try {
                        // Gson turns e.g. ["a","b"] into two entries. Null, empty or malformed
                        // input leaves the list empty, and the empty list is still sent.
                        list.addAll(Gson().fromJson(it, object : TypeToken<List<String>>() {}.type))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            intent.putExtra("filterType", list)
            it.startActivity(intent)
        }
    }
}
