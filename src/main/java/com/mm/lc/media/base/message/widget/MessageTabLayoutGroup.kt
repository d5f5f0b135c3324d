/*
 * Drives a horizontal RecyclerView of tabs from an internal list of type strings and a selected
 * index. setup and setupTabs differ only in their listener interface; both go through bind. bind
 * rebuilds the list with all three tabs or none, keeps the selection if it is still in range, and
 * installs a new adapter. Tapping a tab moves the selection and reports the tab's type, while
 * selectTab moves it without any callback.
 */
package com.mm.lc.media.base.message.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.base.message.R

/**
 * 消息列表顶部的分类页签：最新、AI、风险。页签的类型值即筛选类型，选中后回调给监听者。
 */
class MessageTabLayoutGroup {

    /** 横屏消息列表的页签点击回调。 */
    interface ClickTableInterface {
        fun onTabClick(type: String)
    }

    /** 竖屏消息列表的页签点击回调。 */
    interface OnTabClickListener {
        fun onTabClick(type: String)
    }

    /**
     * Both helper and the companion getters return the same three constants. getAiMsgType and
     * getRiskType return the same values as getAiTabType and getRiskTabType.
     */
    object helper {
        fun latestTab(): String = TAB_LATEST
        fun aiTab(): String = TAB_AI
        fun riskTab(): String = TAB_RISK
    }

    companion object {
        private const val TAB_LATEST = "latest"
        private const val TAB_AI = "aiMsg"
        private const val TAB_RISK = "risk"

        @JvmStatic
        fun getLatestTabType(): String = TAB_LATEST

        @JvmStatic
        fun getAiTabType(): String = TAB_AI

        @JvmStatic
        fun getRiskTabType(): String = TAB_RISK

        @JvmStatic
        fun getAiMsgType(): String = TAB_AI

        @JvmStatic
        fun getRiskType(): String = TAB_RISK
    }

    private val types = ArrayList<String>()
    /**
     * This is a position in types, not a type string. It survives a rebind when it is still below
     * the tab count.
     */
    private var selected = 0
    private var adapter: TabAdapter? = null
    private var onClick: ((String) -> Unit)? = null

    fun setup(hasAi: Boolean, context: Context, recyclerView: RecyclerView, isLand: Boolean, listener: OnTabClickListener?) {
        bind(hasAi, context, recyclerView, isLand) { listener?.onTabClick(it) }
    }

    fun setupTabs(visible: Boolean, context: Context, recyclerView: RecyclerView, isLand: Boolean, listener: ClickTableInterface?) {
        bind(visible, context, recyclerView, isLand) { listener?.onTabClick(it) }
    }

    fun selectTab(type: String) {
        val index = types.indexOf(type)
        // An unknown type, or any type while no tabs are shown, falls back to position 0.
        selected = if (index < 0) 0 else index
        adapter?.notifyDataSetChanged()
    }

    fun selectedIndex(): Int = selected

    private fun bind(show: Boolean, context: Context, recyclerView: RecyclerView, isLand: Boolean, click: (String) -> Unit) {
        types.clear()
        if (show) {
            types.add(TAB_LATEST)
            types.add(TAB_AI)
            types.add(TAB_RISK)
        }
        // When show is false the list is empty, so selected resets to 0 even though no tab exists.
        if (selected >= types.size) selected = 0
        onClick = click
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Each bind creates a new adapter, and later redraws reach only the latest one.
        adapter = TabAdapter(isLand)
        recyclerView.adapter = adapter
    }

    private fun titleOf(context: Context, type: String): String = context.getString(
        when (type) {
            TAB_AI -> R.string.message_tab_ai
            TAB_RISK -> R.string.message_tab_risk
            else -> R.string.message_tab_latest
        }
    )

    private inner class TabAdapter(private val isLand: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.gravity = Gravity.CENTER
            // Gives 12dp of horizontal padding and half that vertically; at density 3 this is 36
            // and 18 pixels.
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding / 2, padding, padding / 2)
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            val type = types[position]
            text.text = titleOf(text.context, type)
            text.isSelected = position == selected
            // The selected tab uses one color in both orientations; only unselected tabs differ by
            // isLand.
            val color = when {
                position == selected -> R.color.message_tab_selected
                isLand -> R.color.message_tab_normal_land
                else -> R.color.message_tab_normal
            }
            text.setTextColor(ContextCompat.getColor(text.context, color))
            text.setOnClickListener {
                // The position is read from the holder at click time, not from the bound position,
                // which may be stale. Clicks on a detached holder or on the already selected tab
                // are ignored.
                val index = holder.adapterPosition
                if (index == RecyclerView.NO_POSITION || index == selected) return@setOnClickListener
                selected = index
                notifyDataSetChanged()
                // The listener runs after the redraw and receives the newly selected type.
                onClick?.invoke(types[index])
            }
        }

        override fun getItemCount(): Int = types.size
    }
}
