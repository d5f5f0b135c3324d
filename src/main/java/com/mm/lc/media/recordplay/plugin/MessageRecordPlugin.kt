/*
 * Looks up the record for an alarm message through MessageRecordPresenter, which has this object
 * attached as its view from construction, and passes what it finds to onRecords as a one-element
 * list. queryAlarmMessage resolves the message's channel from ChannelCache and then collects the
 * presenter's flow in the activity's lifecycle scope. Errors go to QueryAlarmErrorHandler, and an
 * empty result shows the no-record toast. The presenter can also report through the view
 * callbacks, which log, show toasts, show or hide a loading dialog, or convert a VideoMessageInfo
 * record.
 */
package com.mm.lc.media.recordplay.plugin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.VideoMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger
import com.mm.lc.media.recordplay.presenter.MessageRecordPresenter
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import loading.LoadingDialogHelper
import storage.JsonUtils
import toast.ToastUtils
import view.MessageRecordView

/**
 * 消息录像的播放（单录像播放页带 MESSAGE_INFO 打开时）：MessageRecordPresenter 按告警所在通道查出告警时刻的录像，
 * 找到的录像交给 onRecords 播放；查询出错（QueryAlarmErrorHandler 交回 onMessageError）或没有录像时提示此处无录像。
 */
class MessageRecordPlugin(
    private val activity: FragmentActivity,
    private val onRecords: (ArrayList<RecordInfo>) -> Unit,
) : MessageRecordView {

    private val presenter = MessageRecordPresenter().also { it.attach(this) }

    /** 播放页的视图控制（回放插件建好后由 RecordPlayActivity 交来），反馈成功后收起 AI 检测报告 */
    lateinit var controller: PlaybackViewController

    fun queryAlarmMessage(info: UniAlarmMessageInfo) {
        // The channel key is built from the product and device ids and the channel id as text; the
        // cached channel is passed on as it is.
        val channel = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(info.productId, info.deviceId, info.channelId.toString()))
        // lifecycleScope cancels the coroutine when the activity is destroyed, so collect does not
        // run for a finished page.
        activity.lifecycleScope.launch {
            presenter.getMessageRecord(channel, info, false, false)
                .catch { e -> QueryAlarmErrorHandler(info, this@MessageRecordPlugin)(this, e) }
                .collect { result ->
                    val record = result?.getResponse()?.firstRecord
                    // A null result, a null response or a null firstRecord all lead to the toast.
                    if (record == null) {
                        ToastUtils.showToast(R.string.play_module_media_play_no_record_here)
                    } else {
                        onRecords(arrayListOf(record))
                    }
                }
        }
    }

    fun onMessageError(e: Exception, info: UniAlarmMessageInfo) {
        ToastUtils.showToast(R.string.play_module_media_play_no_record_here)
    }

    /** 这一页没有子页：随后的空结果提示此处无录像。 */
    override fun showSubpage() {
    }

    /** 随后的空结果提示此处无录像。 */
    override fun onMessageRecordError(e: Exception, info: UniAlarmMessageInfo) {
        RecordLogger.log("queryAlarmMessage ${e.message} ${info.message}")
    }

    override fun onRecordMessageLoaded(info: VideoMessageInfo) {
        // A round trip through JSON turns the message's record object into a RecordInfo by
        // matching field names.
        onRecords(arrayListOf(JsonUtils.fromJson(JsonUtils.toJson(info.mRecordInfo), RecordInfo::class.java)))
    }

    override fun onRecordMessageFailed(code: Int) {
        ToastUtils.showToast(R.string.play_module_media_play_no_record_here)
    }

    override fun setLayout(layoutId: Int) {
    }

    override fun showProgressDialog() {
        LoadingDialogHelper.show(activity)
    }

    override fun dismissProgressDialog() {
        LoadingDialogHelper.dismiss(activity)
    }

    override fun setProgressDialogCancelable(flag: Boolean) {
    }

    override fun showToast(resId: Int) {
        ToastUtils.showToast(resId)
    }

    override fun showToast(content: String) {
        ToastUtils.showToast(content)
    }
}
