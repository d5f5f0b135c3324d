/*
 * Shows a list of playback speeds and marks the row equal to selectedSpeed with a visible check
 * icon, a highlight color, the selected background and the selected state. Every item must be a
 * Number, since convert casts it before binding. Changing selectedSpeed redraws nothing by itself.
 */
package com.mm.lc.media.record.adapter

import ui.ViewUtils

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mm.lc.media.record.R

class LandSpeedListAdapter(layoutResId: Int, itemList: MutableList<Any?>) : BaseQuickAdapter<Any?, BaseViewHolder>(layoutResId, itemList) {

    /**
     * Compared by exact float equality with each row's value, e.g. 1.0f matches an item of 1 or
     * 1.0.
     */
    var selectedSpeed = 1.0f


    override fun convert(holder: BaseViewHolder, item: Any?) {
        bindSpeed(holder, (item as Number).toFloat())
    }

    protected fun bindSpeed(holder: BaseViewHolder, speed: Float) {
        val content = holder.getView<ConstraintLayout>(R.id.content)
        val speedTv = holder.getView<TextView>(R.id.speed_tv)
        var selectIv = holder.getView<ImageView>(R.id.select_iv)
        speedTv.setText(formatSpeedText(speed))
        if (selectedSpeed == speed) {
            ViewUtils.show(selectIv)
            speedTv.setTextColor(mContext.getResources().getColor(R.color.c10))
            content.setBackground(mContext.getResources().getDrawable(R.drawable.land_speed_item_select_radius_10))

        } else {
            ViewUtils.hide(selectIv)
            speedTv.setTextColor(mContext.getResources().getColor(R.color.c107))
            content.setBackground(mContext.getResources().getDrawable(R.drawable.land_speed_item_unselect_radius_10))

        }
        content.setSelected(selectedSpeed == speed)
    }

    /**
     * 0.5 is shown as "0.5"; any other speed is truncated to a whole number before formatting,
     * e.g. 2.0f becomes "2".
     */
    private fun formatSpeedText(f: Float): String {
        return if (f == 0.5f) {
            String.format(mContext.getString(R.string.play_play_page_speed), "0.5")
        } else {
            String.format(mContext.getString(R.string.play_play_page_speed), f.toInt().toString())
        }
    }

}
