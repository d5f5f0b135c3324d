/*
 * Shows preview channels with a selection mark, keeping the selected flag on the entities
 * themselves. A click flips that flag, redraws and then reports the position and new state.
 * setItems swaps the list without redrawing, so callers must notify the adapter afterwards.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mm.lc.media.previewlist.R
import com.mm.lc.media.previewlist.entity.PreviewChannelEntity

/**
 * 通道选择列表：每项显示通道名与选中标记，点一项切换其选中并告知监听者。
 */
class ChannelAdapter(
    private val layoutId: Int,
    private var items: List<PreviewChannelEntity>,
    private val context: Context,
) : BaseAdapter() {
    private var itemSelectionListener: ItemSelectionListener? = null

    interface ItemSelectionListener {
        fun onItemSelectionChanged(position: Int, isSelected: Boolean)
    }

    fun setItemSelectionListener(listener: ItemSelectionListener?) {
        itemSelectionListener = listener
    }

    fun setItems(items: List<PreviewChannelEntity>) {
        this.items = items
    }

    fun getItems(): List<PreviewChannelEntity> = items

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): PreviewChannelEntity = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val entity = items[position]
        view.findViewById<TextView>(R.id.tv_channel_name).text = entity.channel.getShowName()
        view.findViewById<ImageView>(R.id.iv_channel_select).isSelected = entity.isSelected
        // Set again on every bind, so a recycled row toggles the entity it now shows.
        view.setOnClickListener {
            entity.isSelected = !entity.isSelected
            notifyDataSetChanged()
            // The listener is read at click time, so one set later still applies; with none, the
            // flag changes without a report.
            itemSelectionListener?.onItemSelectionChanged(position, entity.isSelected)
        }
        return view
    }
}
