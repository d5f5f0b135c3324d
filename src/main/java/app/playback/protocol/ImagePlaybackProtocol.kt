/*
 * Starts the image-playback screen for one device channel. It passes the image URLs and a channel
 * UUID built from the product, device and channel ids. Missing input fails the callback instead.
 */
package app.playback.protocol

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import callback.ProtocolCallback
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.lc.media.recordplay.ImagePlaybackActivity
import com.mm.lc.media.recordplay.entity.ImagePlaybackParams

/**
 * 图片回播
 */
class ImagePlaybackProtocol : BaseProtocol<ImagePlaybackParams>() {
    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback,
        param: ImagePlaybackParams?
    ) {
        // Fails with an argument error on a null activity or params, an empty deviceId, or a null
        // or empty imageUrls list. productId and channelId are not checked.
        if (iAct == null || param == null || TextUtils.isEmpty(param.deviceId) || param.imageUrls == null || param.imageUrls!!.isEmpty()) {
            fail_arg_error(iCallBack)
            return
        }

        val intent = Intent(iAct, ImagePlaybackActivity::class.java)
        intent.putStringArrayListExtra("imageUrls", param.imageUrls)
        intent.putExtra("uuid", BasicDeviceHelper.getChannelUUID(param.productId, param.deviceId, param.channelId))
        iAct.startActivity(intent)
    }
}
