/*
 * Extension helpers that let channel, IoT-manager and window-part code switch off human tracking,
 * trigger gun-ball linkage, locate cache files and build live play sources. Closing tracking runs
 * in a fixed order: showCloseHumanTrackingDialog fills a common dialog, the confirm button writes
 * a tracking property of 0 through IotManager.setProperties, and PropertySetCallback calls the
 * caller's closeSuccess only when that write succeeds. LCLiveSource builds the main live source
 * first and then, for multi-camera channels, attaches sources for the other view indices found in
 * ChannelCache.
 */
package app.anim

import appcontext.AppContextHolder
import dialog.DialogHelper as CommonDialogHelper
import dialog.DialogBuilder
import dialog.showCommonDialog
import android.app.Activity
import app.base.BaseWindowPart
import app.channel.cache.ChannelCache
import app.host.AccountChecker
import app.http.FailureInterceptor
import app.media.MediaChannel
import app.mine.filemanager.FileManagerHolder
import com.biz.media.player.base.R
import com.biz.media.player.base.api.request.IOTGunBallLinkRequest
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import uicontract.DialogResult
import java.io.File

/**
 * Both conditions must hold: the channel's media config must not be isNonePass, and
 * PipUtils.isLcProject must be true.
 */
fun MediaChannel.isHumanTrackingSupported() = !mediaConfig.isNonePass && PipUtils.isLcProject

fun IotManager.showCloseHumanTrackingDialog(activity: Activity, channel: MediaChannel, closeSuccess: () -> Unit) {
    showCommonDialog(activity) {
        // The private helper is not an extension, so the receiver IotManager and the lambda's
        // DialogBuilder (this) are passed to it explicitly.
        fillCloseTrackingDialog(channel, this@showCloseHumanTrackingDialog, closeSuccess, this)
    }
}

private fun fillCloseTrackingDialog(channel: MediaChannel, iotManager: IotManager, closeSuccess: () -> Unit, dialogBuilder: DialogBuilder) {
    dialogBuilder.setTitle(AppContextHolder.getString(R.string.common_notice))
    dialogBuilder.setMessage(AppContextHolder.getString(R.string.play_close_up_tracking))
    // Cancel has a null action; only the confirm button starts the property write.
    dialogBuilder.setButtons(
        CommonDialogHelper.createButton(AppContextHolder.getString(R.string.common_cancel), null),
        CommonDialogHelper.createButton(AppContextHolder.getString(R.string.common_confirm)) {
            disableHumanTracking(channel, iotManager, closeSuccess, it)
        }
    )
}

private fun disableHumanTracking(channel: MediaChannel, iotManager: IotManager, closeSuccess: () -> Unit, result: DialogResult) {
    // Alg-mall channels write their own tracking property id, and every other channel writes the
    // generic one; both are set to 0.
    val propId = if (MediaPlayFuncSupportUtils.isAlgMallChannel(channel)) {
        "std_algMallAlgHumanTracking"
    } else {
        "std_humanTracking"
    }
    // The write is scoped to this channel by device id, product id and the channel id converted to
    // a string.
    val params = IOTPropSetParam.Builder(channel.deviceId, channel.productId)
        .channelId(channel.channelId.toString())
        .addProperty(propId, 0)
        .builder()
    // The call completes asynchronously, so closeSuccess cannot run here and is left to the
    // callback.
    iotManager.setProperties(params, PropertySetCallback(closeSuccess))
}

private class PropertySetCallback(private val closeSuccess: () -> Unit) : FailureInterceptor<Void>() {
    override fun onSuccess(result: HttpResponse<Void>) {
        // The base interceptor handles the response before the caller's closeSuccess runs; on
        // failure only the base class's handling applies, because closeSuccess is called from
        // onSuccess alone.
        super.onSuccess(result)
        closeSuccess()
    }
}

/**
 * The path is recomputed on every access.
 */
val MediaChannel.cachePath: String get() = FileManagerHolder.fileManager.getDeviceCachePath(deviceId, channelId.toString())

/**
 * 绑定通道触发球联动
 */
fun IotManager.sendGunBallLink(channel: MediaChannel, cid: Int, pointX: Float, pointY: Float) {
    // Coordinates are truncated toward zero by toInt, so 12.9f becomes 12 and -0.5f becomes 0.
    val params = IOTGunBallLinkRequest(cid, pointX.toInt(), pointY.toInt())
    val iotParams = IOTServiceParam.Builder(channel.deviceId, channel.productId)
        .channelId(channel.channelId.toString())
        .inputData(params)
        .service("str_ctrGunballLink")
        .builder()
    // The anonymous interceptor overrides nothing, so a successful response gets no extra handling
    // here.
    doService(iotParams, object : FailureInterceptor<Void>() {})
}

/**
 * The result is true when at least one related channel has no file at its file path, and false for
 * an empty relatedChannels list.
 */
fun MediaChannel.hasUncachedChannel(): Boolean = relatedChannels.any {
    File(FileManagerHolder.fileManager.getFilePath(it.deviceId, it.channelId.toString())).exists().not()
}

/**
 * This adds the part to the controller's callbacks and returns the receiver so calls can be
 * chained.
 */
fun <T : BaseWindowPart> T.attachToPlayer(plugin: LCLiveBusPlayer): T = this.also { plugin.playbackController().registerCallback(this) }
/**
 * A null presenter or a null controller skips registration, but the receiver is still returned so
 * chaining keeps working.
 */
fun <T : BaseWindowPart> T.attachToPlayerIfPresent(plugin: RecordPlayerPresenter?): T = this.also {
    plugin?.playbackController()?.showWindowParts(this)
}

fun MediaChannel.LCLiveSource(): LCLiveSource {
    // The lookup passes an empty third argument, and the same lambda is shared by the main source
    // and every associated source.
    val channelIndexFinder: (String, String) -> Int = { deviceIdString, channelIdString ->
        AccountChecker.getChecker().findChannelIndex(deviceIdString, channelIdString, "")
    }
    val source = PlaySourceFactory.createLiveSource(this, channelIndexFinder)
    // Only multi-camera channels get associated sources; all other channels return just the main
    // source.
    if (channelSet.isMultiCamera) {
        val videoCount = channelSet.multiViewCount
        // Indices start at 1, so index 0 is never looked up: a multiViewCount of 3 checks indices
        // 1 and 2, and a count of 1 or less adds nothing.
        for (index in 1 until videoCount) {
            val channelUUID = BasicDeviceHelper.getChannelUUID(productId, deviceId, index.toString(), nvrProductId, nvrDeviceId)
            val associcat = ChannelCache.getChannel(channelUUID)
            // Channels missing from the cache or lacking a media config are skipped without error,
            // so the associated list can hold fewer than multiViewCount - 1 entries.
            if (associcat == null || associcat.mediaConfig == null) continue
            source.getAssocicatChannels().add(PlaySourceFactory.createLiveSource(associcat, channelIndexFinder))
        }
    }
    return source
}
