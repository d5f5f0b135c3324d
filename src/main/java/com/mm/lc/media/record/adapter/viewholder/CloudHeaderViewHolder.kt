package com.mm.lc.media.record.adapter.viewholder

import android.view.View
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder

/**
 * 相册列表顶部的头部行：直接承载列表给出的头部视图，不绑定数据。列表只在设置了头部视图时才建这一行。
 */
class CloudHeaderViewHolder(headerView: View?, viewType: Int) :
    BaseViewHolder<Any?, Any?>(requireNotNull(headerView), viewType)
