/*
 * A text row bound to a GatherNvrItem: refresh writes its title with the count in brackets, and a
 * tap, unless reported as too quick, opens the gather list for the item's catalog in the current
 * group.
 */
package com.lc.lib.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.template.ext.ItemEntity
import contract.HomeItemContract
import hometemplate.GatherNvrItem
import screen.ScreenUtils

/**
 * 聚合模式下一个设备类别的行：类别名与设备数，点击打开该类别的设备列表
 */
class GatherNvrItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), View.OnClickListener, HomeItemContract {

    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    /**
     * Group id handed to the gather list; -1 until the binding code sets it.
     */
    override var mGroupId: Long = -1

    init {
        setOnClickListener(this)
    }

    override fun refresh() {
        // Any other entity type leaves the text as it was.
        val item = mEntity as? GatherNvrItem ?: return
        // A title of "NVR" with a count of 3 shows as "NVR (3)".
        text = item.getTitle() + " (" + item.count + ")"
    }

    override fun onClick(view: View) {
        if (ScreenUtils.isFastClick()) return
        val item = mEntity as? GatherNvrItem ?: return
        HomeDeviceHelper.openGatherList(context, mGroupId, item.catalog)
    }
}
