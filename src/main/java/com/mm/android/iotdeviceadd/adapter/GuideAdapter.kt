/*
 * Banner adapter for guide pages, one page per image source string: every page inflates
 * calvarex_vp_guide_adapter, and h binds a fresh view binding to the page's item view and loads
 * the string into its image view.
 */
package com.mm.android.iotdeviceadd.adapter

import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.databinding.CalvarexVpGuideAdapterBinding
import com.mm.android.iotdeviceadd.helper.loadImageWithPlaceholder
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class GuideAdapter : BaseBannerAdapter<String>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.calvarex_vp_guide_adapter
    }

    override fun h(
        holder: BaseViewHolder<String>,
        data: String,
        position: Int,
        pageSize: Int
    ) {
        val bind = CalvarexVpGuideAdapterBinding.bind(holder.itemView)
        bind.calvarexIvGuideAdapter.loadImageWithPlaceholder(data, 0)
    }

}
