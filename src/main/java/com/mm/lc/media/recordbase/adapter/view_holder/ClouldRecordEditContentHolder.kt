/*
 * Binds a record row from two possible sources of row state. A Listener takes precedence, and
 * otherwise the PasswordCallback and the base holder's edit flag are used. The time shows as
 * HH:mm:ss. The check mark appears only for editable rows in edit mode, and the row is selected
 * when its id matches the playing id. A locked default picture replaces the thumbnail when the
 * password is on or there is no image URL.
 */
package com.mm.lc.media.recordbase.adapter.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.media.DeviceChannel
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 云录像列表的内容行：缩略图、开始时间、编辑态下的选中标记；正在播放的录像行处于选中态。
 * 通道开启了图片密码时不加载缩略图，只显示加锁的默认图。
 */
class ClouldRecordEditContentHolder(
    itemView: View,
    viewType: Int,
    private val mediaChannel: DeviceChannel?
) : BaseViewHolder<ClouldRecordNewInfo, Any?>(itemView, viewType) {

    /** 云录像列表提供：是否开启图片密码、当前播放的录像 id */
    interface PasswordCallback {
        fun isPasswordEnabled(): Boolean

        fun getSelectedRecordId(): String
    }

    /** 相册列表提供：是否编辑态、当前通道、当前播放的录像 id */
    interface Listener {
        fun isEditMode(): Boolean

        fun getChannel(): DeviceChannel?

        fun getRecordId(): String
    }

    /** 相册列表的录像行被点击 */
    interface OnItemClickListener {
        /**
         * The body is empty, so implementers override it only when they need clicks.
         */
        fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {
        }
    }

    private val thumbView: ImageView = itemView.findViewById(R.id.record_item_thumb)
    private val timeView: TextView = itemView.findViewById(R.id.record_item_time)
    private val checkView: ImageView = itemView.findViewById(R.id.record_item_check)
    private var passwordCallback: PasswordCallback? = null
    private var listener: Listener? = null
    /**
     * Locale.US keeps the digits ASCII. The time zone is the device default.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun setPasswordCallback(callback: PasswordCallback) {
        passwordCallback = callback
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onBind(data: ClouldRecordNewInfo?) {
        if (data == null) {
            return
        }
        // startTime is in milliseconds. For example, a start at 09:05:30 local time shows
        // "09:05:30".
        timeView.text = timeFormat.format(Date(data.startTime))
        // The Listener's edit mode wins, and the base holder's flag applies only when no Listener
        // is set.
        val editing = listener?.isEditMode() ?: isEditMode
        checkView.visibility = if (editing && data.isCanEdit) View.VISIBLE else View.GONE
        checkView.isSelected = data.isChoosed
        // With a Listener set, its id is always used, even when it is "", so the callback's id is
        // read only without a Listener.
        val playingId = listener?.getRecordId() ?: passwordCallback?.getSelectedRecordId()
        // An empty or null id selects no row.
        itemView.isSelected = !playingId.isNullOrEmpty() && playingId == data.recordId
        // Without an image URL, or with the password on, the locked picture is shown and no load
        // starts.
        if (passwordCallback?.isPasswordEnabled() == true || data.imgUrl.isNullOrEmpty()) {
            thumbView.setImageResource(R.drawable.video_pic_defaultpic_locked_n)
        } else {
            // The locked picture also serves as the placeholder and the error image, so a row
            // never stays blank while loading or after a failure.
            thumbView.loadImage(data.imgUrl, imageConfig(itemView.context) {
                placeholder(R.drawable.video_pic_defaultpic_locked_n)
                error(R.drawable.video_pic_defaultpic_locked_n)
            })
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            parent: ViewGroup,
            inflater: LayoutInflater,
            viewType: Int,
            context: Context,
            mediaChannel: DeviceChannel? = null
        ): ClouldRecordEditContentHolder {
            val view = inflater.inflate(R.layout.record_base_item_cloud_record_content, parent, false)
            return ClouldRecordEditContentHolder(view, viewType, mediaChannel)
        }
    }
}
