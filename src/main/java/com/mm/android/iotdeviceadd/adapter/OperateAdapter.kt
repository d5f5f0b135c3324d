/*
 * RecyclerView adapter for a fixed list of network operators: each row shows a name string and a
 * number string taken at the same index from two parallel resource lists. Rows inflate
 * calvarex_dialog_item_network_operator, and the holder caches their two text views.
 */
package com.mm.android.iotdeviceadd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.iotdeviceadd.R

class OperateAdapter(private val context: Context) : RecyclerView.Adapter<OperateAdapter.OperateHolder>() {

    /**
     * Indexed in step with numResIds; the item count comes from this list, so numResIds needs at
     * least as many entries or binding throws IndexOutOfBoundsException.
     */
    private var nameResIds: List<Int> = listOf(
        R.string.calvarex_connect_operate_name1,
        R.string.calvarex_connect_operate_name2,
        R.string.calvarex_connect_operate_name3,
        R.string.calvarex_connect_operate_name4,
        R.string.calvarex_connect_operate_name5,
        R.string.calvarex_connect_operate_name6,
        R.string.calvarex_connect_operate_name7,
        R.string.calvarex_connect_operate_name8,
        R.string.calvarex_connect_operate_name9
    )

    private var numResIds: List<Int> = listOf(
        R.string.calvarex_connect_operate_num1,
        R.string.calvarex_connect_operate_num2,
        R.string.calvarex_connect_operate_num3,
        R.string.calvarex_connect_operate_num4,
        R.string.calvarex_connect_operate_num5,
        R.string.calvarex_connect_operate_num6,
        R.string.calvarex_connect_operate_num7,
        R.string.calvarex_connect_operate_num8,
        R.string.calvarex_connect_operate_num9
    )

    override fun onBindViewHolder(holder: OperateHolder, position: Int) {
        // setText with a resource id resolves the string itself; a row layout lacking either view
        // just leaves that text unset.
        holder.getNameView()?.setText(nameResIds[position])
        holder.getNumView()?.setText(numResIds[position])
    }

    override fun getItemCount(): Int {
        return nameResIds.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperateHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.calvarex_dialog_item_network_operator, parent, false)
        return OperateHolder(view)
    }

    inner class OperateHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var nameView: TextView? = view.findViewById(R.id.calvarex_tv_operate_name)
        private var numView: TextView? = view.findViewById(R.id.calvarex_operate_num)

        fun getNameView(): TextView? {
            return nameView
        }

        fun getNumView(): TextView? {
            return numView
        }
    }
}
