/*
 * Binds each ChannelItem in a list to a row showing its name, cover image, selection mark and
 * offline state, and lets a tap on the row flip the item's selection. convert fills the views on
 * each bind. toggleSelection changes the item and its mark together, then reports the position and
 * new state to the listener set through setEditListener.
 */
package channel.edit

import app.adapter.ChannelListAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.professional.R
import model.ChannelItem
import ui.ViewUtils
import app.viewholder.ViewHolder

class ChannelEditAdapter(
    layout: Int,
    list: List<ChannelItem>,
    context: Context,
    isLand: Boolean
) : ChannelListAdapter<ChannelItem>(layout, list, context) {
    /**
     * Null until setEditListener is called; selection changes made before then still update the
     * row but notify nobody.
     */
    private var editListener: ChannelEditListener? = null
    private val landscape: Boolean
    /**
     * Built once in init with the same default picture for placeholder, error and fallback, and
     * reused for every cover load in convert.
     */
    private val imageConfig: ImageConfig

    init {
        this.landscape = isLand
        imageConfig = context.imageConfig {
            placeholder(ContextCompat.getDrawable(context, R.drawable.base_play_video_pic_defaultpic_s_n))
            error(ContextCompat.getDrawable(context, R.drawable.base_play_video_pic_defaultpic_s_n))
            fallback(ContextCompat.getDrawable(context, R.drawable.base_play_video_pic_defaultpic_s_n))
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun convert(
        viewHolder: ViewHolder,
        item: ChannelItem,
        position: Int,
        parent: ViewGroup?
    ) {
        val nameView = viewHolder.getView(R.id.tv_device_name) as TextView
        val offlineSubtitle =
            viewHolder.getView(R.id.tv_offline_subtitle) as TextView
        val checkboxSelectItem =
            viewHolder.getView(R.id.checkbox_item_selected) as ImageView
        val imgChannelCover =
            viewHolder.getView(R.id.iv_channel_cover) as ImageView
        val offlineCover =
            viewHolder.getView(R.id.tv_offline_cover) as TextView

        // The item, checkbox and position are captured when the row is bound, so a tap reports the
        // position from the row's last bind.
        viewHolder.itemView.setOnClickListener { view: View? ->
            this.toggleSelection(
                item, checkboxSelectItem, position
            )
        }


        // The plain name stays unless isNameOnly is false and the item has a number; for example,
        // name "Door" with number 2 shows "Door-2".
        nameView.setText(item.name)
        if (item.isNameOnly) {
            nameView.setText(item.name)
        } else if (item.hasNumber()) {
            nameView.setText(item.name + "-" + item.number)
        }

        // Sets the mark from the model on every bind so a reused row does not keep the previous
        // item's state.
        checkboxSelectItem.setSelected(item.isSelected)
        imgChannelCover.loadImage(item.coverUrl, imageConfig)

        //设备离线时名称透明度0.3f
        if (item.isOffline) {
            nameView.setAlpha(0.3f)
        } else {
            nameView.setAlpha(1.0f)
        }
        ViewUtils.setVisible(offlineCover, item.isOffline)
        // The offline subtitle appears only for offline items in portrait; in landscape only the
        // offline cover is shown.
        ViewUtils.setVisible(offlineSubtitle, item.isOffline && !this.landscape)
    }

    /**
     * 点击切换选中状态
     *
     * @param item               当前点击的Item
     * @param checkboxSelectItem 选中按钮
     * @param position           选中按钮所在位置
     */
    fun toggleSelection(item: ChannelItem, checkboxSelectItem: ImageView, position: Int) {
        // The model is flipped first so that both the mark and the listener see the new value.
        item.isSelected = !item.isSelected
        checkboxSelectItem.isSelected = item.isSelected
        editListener?.onSelectionChanged(position, item.isSelected)
    }

    fun setEditListener(channelEditListener: ChannelEditListener) {
        this.editListener = channelEditListener
    }

    interface ChannelEditListener {
        fun onSelectionChanged(position: Int, isSelected: Boolean)
    }
}
