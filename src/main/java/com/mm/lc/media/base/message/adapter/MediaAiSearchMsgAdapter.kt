/*
 * Lists AI detection alarm messages, each showing a title, a time, an optional lens name and a
 * cover image. At construction the adapter resolves a display name for deviceSn and looks up the
 * channel for pid, deviceSn and cid. Each view holder derives a password from that channel if one
 * exists. Covers load through EncryptedImageDecoder, imported as CoverLoadRequest. Clicks go to
 * the optional itemClickListener wrapper. The list is replaced, extended or cleared through three
 * mutators, and each one triggers a full refresh.
 */
package com.mm.lc.media.base.message.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.buildImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.btl.image.impl.util.resetImage
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.api.AismartFinderAlarm
import com.mm.lc.media.base.message.databinding.MessageAiSearchItemLayoutBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dateutil.DateUtils
import delegates.ViewPropertyDelegates
import app.device4.PasswordManager
import app.alarm5.EncryptedImageDecoder as CoverLoadRequest
import ui.ViewUtils

/**
 * @apiNote ai探测消息adapter
 */
class MediaAiSearchMsgAdapter(
    val alarms: MutableList<AismartFinderAlarm>,
    deviceSn: String,
    pid: String,
    cid: String
) : RecyclerView.Adapter<MediaAiSearchMsgAdapter.MediaAiSearchMsgViewHolder>() {

    inner class MediaAiSearchMsgViewHolder(binding: MessageAiSearchItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        val imageConfig by lazy { createImageConfig() }
        val lensName = binding.g
            var messageTitleText by ViewPropertyDelegates.textProperty(binding.i)
            var messageTimeText by ViewPropertyDelegates.textProperty(binding.h)
        private val coverView: ImageView = binding.d
        /**
         * channelUuid is set while the adapter is constructed, before any holder exists, so this
         * runs once per holder; pwd stays null when no channel was found.
         */
        private val pwd = channelUuid?.let {
            PlaySourceFactory.deriveDevicePassword(
                it.mediaConfig,
                it.deviceId
            )
        }

        private fun createImageConfig(): ImageConfig {
            return buildImageConfig(AppContextHolder.getAppContext()) {
                placeholder(R.drawable.play_module_ai_common_defaultcover_small)
                error(R.drawable.play_module_ai_common_defaultcover_small)
                fallback(R.drawable.play_module_ai_common_defaultcover_small)
            }
        }

        fun bindCover(message: AismartFinderAlarm, password: String?, position: Int) {
            val uri = message.thumbUrl

            // Resetting first clears the previous cover of a recycled row before the new load
            // starts.
            coverView.resetImage(imageConfig)
            loadImage(
                coverView,
                uri,
                imageConfig.transform(
                    CoverLoadRequest(
                        pwd?.takeIf { it.isNotEmpty() } ?: password,
                        message.deviceId,
                        coverView,
                        position
                    )
                )
            )
        }
    }

    /**
     * Uses PasswordManager's cloudKey for snCode and falls back to snCode itself when that is null
     * or empty, so an unknown serial "ABC" yields "ABC".
     */
    private fun resolveDeviceName(snCode: String): String {
        var name = PasswordManager.obtainInstance().cloudKey(did = snCode)
        if (name.isNullOrEmpty()) {
            name = snCode
        }
        return name
    }

    /**
     * Resolved once at construction and passed to bindCover as the fallback password for every
     * row.
     */
    private var deviceName=resolveDeviceName(deviceSn)
    /**
     * Nullable: holders check it with ?. before deriving their password.
     */
    val channelUuid =
        ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(pid, deviceSn, cid))


    override fun getItemCount(): Int = alarms.size
    var itemClickListener: MsgItemListener? = null

    override fun onBindViewHolder(holder: MediaAiSearchMsgViewHolder, pos: Int) {
        val message = alarms[pos]
        // A null or empty title shows the unknown-alarm string instead.
        if (TextUtils.isEmpty(message.title)) {
            holder.messageTitleText = AppContextHolder.getString(R.string.message_msgtype_unknownalarm)
        }else{
            holder.messageTitleText = message.title
        }
        // time is parsed as yyyyMMdd'T'HHmmss and shown as clock time only, so a value ending in
        // T083015 is shown as 08:30:15.
        holder.messageTimeText=DateUtils.formatDate(message.time,"yyyyMMdd'T'HHmmss","HH:mm:ss")
        if (TextUtils.isEmpty(message.lensName)){
            ViewUtils.setVisible(holder.lensName,false)
        }else{
            ViewUtils.setVisible(holder.lensName,true)
            holder.lensName.text=message.lensName
        }
        // deviceName is passed as the fallback password for bindCover.
        holder.bindCover(message, ""?.takeIf { it.isNotEmpty() } ?: deviceName,pos)
        // pos is captured at bind time: the row is redrawn first, then the listener receives the
        // alarm and that position.
        holder.itemView.setOnClickListener(View.OnClickListener { view ->
            notifyItemChanged(pos)
            itemClickListener?.itemClickListener?.invoke(message, pos)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MediaAiSearchMsgAdapter.MediaAiSearchMsgViewHolder {
        return MediaAiSearchMsgViewHolder(
            MessageAiSearchItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    // 添加消息并刷新
    fun addMessages(messages: List<AismartFinderAlarm>) {
        // Appends with no check for duplicates.
        alarms.addAll(messages)
        notifyDataSetChanged()
    }

    // 设置消息并刷新
    fun setMessages(messages: List<AismartFinderAlarm>) {
        alarms.clear()
        alarms.addAll(messages)
        notifyDataSetChanged()
    }
    // 清空消息
    fun clearMessages() {
        alarms.clear()
        notifyDataSetChanged()
    }

    /**
     * Holds an optional callback for the clicked alarm and its position; when the wrapper or its
     * lambda is null, a click only redraws the row.
     */
    data class MsgItemListener(
        val itemClickListener: ((AismartFinderAlarm, Int) -> Unit)? = null,
    )
}
