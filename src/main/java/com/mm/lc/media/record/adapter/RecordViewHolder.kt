/*
 * Each field looks up its view once, when the holder is made, so binding a row reads these fields
 * instead of searching the row's views again. A layout without one of these ids fails here, as
 * each lookup is assigned to a non-null type.
 */
package com.mm.lc.media.record.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.record.R

/**
 * 录像列表的一行：缩略图及其遮罩、选中框、事件标签（车、人、包裹、起身）、开始时间与时长（云图片为张数）。
 */
class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
    val ivBgCover: ImageView = itemView.findViewById(R.id.iv_bg_cover)
    val ivMaskCover: ImageView = itemView.findViewById(R.id.iv_mask_cover)
    val llPicSelected: LinearLayout = itemView.findViewById(R.id.ll_pic_selected)
    val mStartTime: TextView = itemView.findViewById(R.id.tv_start_time)
    val mDuration: TextView = itemView.findViewById(R.id.tv_duration)
    /**
     * Shares the row with mDuration; which one the adapter fills depends on whether the row is a
     * cloud picture.
     */
    val tvCloudPicNum: TextView = itemView.findViewById(R.id.tv_cloud_pic_num)
    val ivCarTag: ImageView = itemView.findViewById(R.id.iv_car_tag)
    val ivHumanTag: ImageView = itemView.findViewById(R.id.iv_human_tag)
    val typePackageIv: ImageView = itemView.findViewById(R.id.iv_type_package)
    val ivGetUpTag: ImageView = itemView.findViewById(R.id.iv_get_up_tag)
}
