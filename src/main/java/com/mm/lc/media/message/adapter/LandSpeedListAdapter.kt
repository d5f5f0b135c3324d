/*
 * Lists playback speeds for landscape mode. The row whose speed equals selectedSpeed gets a check
 * mark, a highlight colour and the selected background. setSelectedSpeed only stores the value, so
 * callers must refresh the rows.
 */
package com.mm.lc.media.message.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mm.lc.media.message.R
import ui.ViewUtils

class LandSpeedListAdapter(layoutResId: Int, itemList: List<*>) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, itemList) {

    /**
     * Defaults to 1f, so the 1x row is marked until a selection is set.
     */
    private var selectedSpeed = 1f

    protected open fun bindSpeed(holder: BaseViewHolder, speed: Float) {
        val content = holder.getView<ConstraintLayout>(R.id.content)
        val speedTv = holder.getView<TextView>(R.id.speed_tv)
        val selectIv = holder.getView<ImageView>(R.id.select_iv)
        speedTv.text = formatSpeedLabel(speed)
        // This is an exact float comparison, so 0.5 matches only a row bound with 0.5f.
        if (selectedSpeed == speed) {
            ViewUtils.show(selectIv)
            speedTv.setTextColor(mContext.resources.getColor(R.color.c10))
            content.setBackground(mContext.resources.getDrawable(R.drawable.land_speed_item_select_radius_10))
        } else {
            ViewUtils.hide(selectIv)
            speedTv.setTextColor(mContext.resources.getColor(R.color.c107))
            content.setBackground(mContext.resources.getDrawable(R.drawable.standard_media_message_land_speed_item_unselect_radius_10))
        }
    }

    /**
     * Only 0.5f keeps its fraction, and every other value is truncated to an integer, so 2f is
     * shown as "2".
     */
    private fun formatSpeedLabel(speed: Float): String {
        if (speed == 0.5f) {
            return String.format(
                mContext.getString(R.string.play_play_page_speed),
                "0.5"
            )
        }
        return String.format(
            mContext.getString(R.string.play_play_page_speed),
            speed.toInt().toString()
        )
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Any item that is not a Number, including null, fails this cast.
        bindSpeed(holder, (item as Number).toFloat())
    }

    fun getSelectedSpeed(): Float {
        return selectedSpeed
    }

    fun setSelectedSpeed(selectedSpeed: Float) {
        this.selectedSpeed = selectedSpeed
    }
}
