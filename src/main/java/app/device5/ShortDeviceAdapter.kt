/*
 * Binds ShortDevice items into sort-list rows showing the name, a group-control marker and the
 * catalog icon.
 */
package app.device5

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.adapter.ChannelListAdapter
import app.viewholder.ViewHolder
import com.bumptech.glide.Glide
import com.lc.lib.R
import com.lc.lib.entity.ShortDevice

class ShortDeviceAdapter(mContext: Context) : ChannelListAdapter<ShortDevice>(R.layout.dev_sort_item, ArrayList(), mContext) {

    override fun convert(viewHolder: ViewHolder, item: ShortDevice, position: Int, parent: ViewGroup) {
        (viewHolder.findViewById(R.id.device_name) as TextView).text = item.name
        val groupControlIcon: View = viewHolder.findViewById(R.id.iv_group_control_icon_sort)
        // The marker shows only when the flag is exactly the string "1". Any other value,
        // including null, hides it.
        groupControlIcon.visibility = if (item.groupControlFlg == "1") View.VISIBLE else View.GONE
        val imageView = viewHolder.findViewById(R.id.device_image) as ImageView
        // Glide loads the catalog icon and shows the default device icon while loading and when
        // loading fails.
        Glide.with(mContext)
            .load(item.catalogIcon)
            .placeholder(R.drawable.device_icon_default)
            .error(R.drawable.device_icon_default)
            .into(imageView)
    }
}
