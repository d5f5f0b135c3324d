/*
 * Binds each family's message-push setting to a list row. convert() shows the family name, selects
 * the switch icon when pushStatus is 1, and adds a share marker for families the user does not
 * own. Tapping the icon does not change it. The tap forwards the row position and the current
 * selection to the listener given to setOnSwitchListener, which must update the data for the icon
 * to change.
 */
package com.mm.android.messagemodule.ui.adapter

import app.host.AccountManager

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.android.messagemodule.R
import com.mm.android.messagemodule.model.FamilyMsgPushInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FamilyDeviceMessageAdapter(recyclerView: RecyclerView,layoutId:Int) :
    CommonRecyclerViewAdapter<FamilyMsgPushInfo>(recyclerView, layoutId) {

    /**
     * Stays null until set; a tap then only reaches the click tracking.
     */
    private var listener: OnSwitchListener? = null

    fun setOnSwitchListener(listener: OnSwitchListener?) {
        this.listener = listener
    }

    override fun convert(viewHolder: CommonRecyclerViewHolder?, item: FamilyMsgPushInfo?, pos: Int) {
        if (viewHolder == null || item == null) return
        val tvPath = viewHolder.findViewById<TextView>(R.id.tv_family_name)
        val ivIcon =
            viewHolder.findViewById<ImageView>(R.id.iv_family_switch_icon)
        // Name and status come from getData()[pos] while the owner check uses item.id, so both
        // assume item is the entry at pos.
        tvPath.text = getData()[pos].name
        ivIcon.isSelected = getData()[pos].pushStatus == 1
        ivIcon.setOnClickListener { v: View ->
            listener?.onSwitchChanged(pos, ivIcon.isSelected)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val familyInfo = AccountManager.getInstance().getFamily(item.id)
        // families not owned by the user get the "from share" marker
        tvPath.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (FamilyRolePermission.isOwner(familyInfo)) {
                0
            } else {
                R.drawable.home_icon_from_share
            },
            0
        )
    }

    interface OnSwitchListener {
        fun onSwitchChanged(pos: Int, enable: Boolean)
    }
}
