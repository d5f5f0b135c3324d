/*
 * Binds selectable CommonData items into rows. Selection drives the row's selected state, the text
 * colour and the check mark. The icon comes from a resource id if one is set, else from a URL, and
 * is hidden if neither is given.
 */
package com.mm.lc.media.message.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.message.R
import com.mm.lc.media.message.widget.CommonRecyclerViewAdapter
import com.mm.lc.media.message.widget.CommonRecyclerViewHolder

class AlarmChoseAdapter(recyclerView: RecyclerView, layout: Int) :
    CommonRecyclerViewAdapter<CommonData<*>>(recyclerView, layout) {

    /**
     * The same default drawable covers loading, failure and a null source.
     */
    private val imageConfig: ImageConfig = imageConfig {
        placeholder(R.drawable.filter_dialog_default)
        error(R.drawable.filter_dialog_default)
        fallback(R.drawable.filter_dialog_default)
    }

    override fun convert(holder: CommonRecyclerViewHolder?, item: CommonData<*>?, pos: Int) {
        // A null item returns early and leaves the recycled row showing its previous content.
        if (null == item) {
            return
        }
        holder?.convertView?.setBackgroundResource(R.drawable.standard_media_meaage_land_alarm_selector)
        // Setting isSelected lets the selector background draw its selected state.
        holder?.convertView?.isSelected = item.isSelect
        var tvChoiceName: TextView? = null
        var ivChoiceIcon: ImageView? = null
        tvChoiceName = holder?.findViewById(R.id.tv_choice_name)
        ivChoiceIcon = holder?.findViewById(R.id.iv_choice_icon)
        if (item.isSelect) {
            tvChoiceName?.setTextColor(
                ContextCompat.getColor(
                    holder?.convertView!!.context,
                    R.color.c10
                )
            )
        } else {
            tvChoiceName?.setTextColor(
                ContextCompat.getColor(
                    holder?.convertView!!.context,
                    R.color.c41
                )
            )
        }
        tvChoiceName?.text = item.description

        // 需提前判断是否设置了drawable，未设置时为-1或0
        try {
            // The icon is reset to VISIBLE first because rows are recycled, and a GONE left from
            // an earlier item would otherwise stay.
            ivChoiceIcon?.visibility = View.VISIBLE
            // For example, drawableResId 0 with an empty iconUrl hides the icon, 0 with a URL
            // loads it, and any other id is set directly.
            if (item.drawableResId == -1 || item.drawableResId == 0) {
                if (TextUtils.isEmpty(item.iconUrl)) {
                    ivChoiceIcon?.visibility = View.GONE
                } else {
                    ivChoiceIcon?.let {
                        loadImage(item.iconUrl, imageConfig, it)
                    }
                }
            } else {
                ivChoiceIcon?.setImageResource(item.drawableResId)
            }
        } catch (e: Exception) {
            // A failure is only logged, and the icon keeps whatever state it had reached.
            e.printStackTrace()
        }
        // The check-mark drawable is always the same and is shown only for selected items.
        holder?.findViewById<ImageView>(R.id.iv_select)?.run {
            setImageResource(R.drawable.checkbox_small_seleted_n_x)
            visibility = if (item.isSelect) View.VISIBLE else View.GONE
        }
    }
}
