/*
 * BaseQuickAdapter calls convert for each visible row with its DiscoverInfo. convert loads the
 * group's icon with Glide, shows the device count and wires the add button to the listener set
 * through setOnAddClickListener.
 */
package com.mm.android.iotdeviceadd.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.entity.DiscoverInfo
import com.mm.android.deviceaddmodule.R

/**
 * 附近发现的设备（按产品归组）：图标、台数与添加按钮，点添加把这一组交给监听者批量添加
 */
class OverseasSearchDeviceAdapter(layoutResId: Int, data: MutableList<DiscoverInfo>) :
    BaseQuickAdapter<DiscoverInfo, BaseViewHolder>(layoutResId, data) {

    fun interface OnAddClickListener {
        fun onAddClick(info: DiscoverInfo)
    }

    /**
     * Null until set; taps before that do nothing.
     */
    private var onAddClickListener: OnAddClickListener? = null

    fun setOnAddClickListener(listener: OnAddClickListener) {
        onAddClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: DiscoverInfo) {
        val icon = helper.getView<ImageView>(R.id.iv_discover_icon)
        if (!TextUtils.isEmpty(item.icon)) {
            Glide.with(icon).load(item.icon)
                .apply(RequestOptions().placeholder(R.drawable.mobile_common_default_pic)).into(icon)
        } else {
            // Clearing cancels any load still pending from the item this recycled view showed
            // before, so its image cannot land on this row.
            Glide.with(icon).clear(icon)
            icon.setImageResource(R.drawable.mobile_common_default_pic)
        }
        // Three devices give "x3"; a null list gives "x0".
        helper.setText(R.id.tv_discover_num, "x" + (item.devices?.size ?: 0))
        // Set anew on every bind, so after recycling the tap reports the item now shown.
        helper.getView<android.view.View>(R.id.tv_discover_add).setOnClickListener {
            onAddClickListener?.onAddClick(item)
        }
    }
}
