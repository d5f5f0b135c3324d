/*
 * Binds each SubRecord to a grid cell: its local time as HH:mm:ss, a check mark shown only in edit
 * mode, and the picture from subUrl. All pictures share one load config, which decodes with the
 * album password and the channel's device id. The selection is a list of the records themselves,
 * matched with contains, and setData and setEditMode clear it. Every selection change redraws the
 * whole grid.
 */
package com.mm.lc.media.eventsnap.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.MediaChannel
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.lc.media.eventsnap.R
import dateutil.DateUtils
import media.EncryptedDecoder
import transform.ImageTransform
import ui.ViewUtils

/**
 * <p>
 * 每日相册详情的图片网格适配器：一天里各条录像的抓图（SubRecord），加密图片用相册页带来的密码解开；
 * 编辑模式下可多选。
 * </p>
 */
class AlbumDetailListAdapter(
    recyclerView: RecyclerView,
    private val channel: MediaChannel,
    imagePassword: String?
) : CommonRecyclerViewAdapter<CommonRecordInfo.SubRecord>(recyclerView, R.layout.record_base_item_album_list_layout) {
    private var editMode = false
    private val selectedItems: MutableList<CommonRecordInfo.SubRecord> = ArrayList()
    /**
     * The config is built once with the password given at construction, so a different password
     * needs a new adapter.
     */
    private val imageLoader = AlbumImageLoader(imagePassword, imageConfig(mContext) {
        // The same locked default picture is used as the placeholder, error and fallback image.
        placeholder(R.drawable.base_play_video_pic_defaultpic_locked_n)
        error(R.drawable.base_play_video_pic_defaultpic_locked_n)
        fallback(R.drawable.base_play_video_pic_defaultpic_locked_n)
        crossFade(false)
        transform(ImageTransform())
        decoder(EncryptedDecoder(imagePassword ?: "", channel.deviceId))
    })

    /** 图片的加载设置与解密密码。 */
    class AlbumImageLoader(private val password: String?, val config: ImageConfig) {
        fun getPassword(): String? = password

        /** The options a picture is saved to the phone with: at its own size, no extra headers. */
        fun getOptions(): LCImageLoaderOptions = config.toOptions()
    }

    fun getImageLoader(): AlbumImageLoader = imageLoader

    fun getSelectedRecords(): List<CommonRecordInfo.SubRecord> = selectedItems

    fun getSelectedCount(): Int = selectedItems.size

    /**
     * An empty grid with nothing selected also counts as all selected, since both sizes are 0.
     */
    fun isAllSelected(): Boolean = selectedItems.size == data.size

    fun isEditMode(): Boolean = editMode

    /**
     * An out-of-range position answers false instead of throwing.
     */
    fun isItemSelected(position: Int): Boolean =
        position in data.indices && selectedItems.contains(data[position])

    fun selectAll(isSelected: Boolean) {
        selectedItems.clear()
        if (isSelected) {
            selectedItems.addAll(data)
        }
        notifyDataSetChanged()
    }

    /** Entering or leaving edit mode drops the selection. */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun setItemSelected(index: Int, isSelected: Boolean) {
        // An out-of-range index is ignored without a redraw, and selecting a record twice keeps
        // only one entry.
        if (index !in data.indices) {
            return
        }
        if (isSelected) {
            if (!selectedItems.contains(data[index])) {
                selectedItems.add(data[index])
            }
        } else {
            selectedItems.remove(data[index])
        }
        notifyDataSetChanged()
    }

    /**
     * The selection is cleared before the new list arrives, so it never holds records from an old
     * list.
     */
    override fun setData(list: MutableList<CommonRecordInfo.SubRecord>?) {
        selectedItems.clear()
        super.setData(list)
    }

    override fun convert(holder: CommonRecyclerViewHolder, item: CommonRecordInfo.SubRecord, position: Int) {
        // A null or empty localtime shows no time.
        holder.findViewById<TextView>(R.id.album_time).text =
            if (item.localtime.isNullOrEmpty()) "" else DateUtils.format(DateUtils.parseTime(item.localtime), "HH:mm:ss")
        val checked = holder.findViewById<ImageView>(R.id.album_checked)
        checked.isSelected = selectedItems.contains(item)
        if (editMode) ViewUtils.show(checked) else ViewUtils.hide(checked)
        ViewUtils.hide(holder.findViewById<TextView>(R.id.album_picture_num))
        ViewUtils.hide(holder.findViewById(R.id.album_multitype_ly))
        loadImage(holder.findViewById<ImageView>(R.id.album_bg), item.subUrl, imageLoader.config)
    }
}
