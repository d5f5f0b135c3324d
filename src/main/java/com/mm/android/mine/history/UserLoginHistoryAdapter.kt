/*
 * Binds each login record to one row of item_user_login_history by writing four texts: client
 * name, formatted time, IP and location.
 */
package com.mm.android.mine.history

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.android.mine.R
import com.mm.android.mine.bean.UniClientLoginInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 登录历史列表：每行为终端名、登录时间、IP 与所在地。
 */
class UserLoginHistoryAdapter(recyclerView: RecyclerView) :
    CommonRecyclerViewAdapter<UniClientLoginInfo>(recyclerView, R.layout.item_user_login_history) {

    /**
     * One formatter serves every row. It uses a 24-hour pattern in the device's default time zone,
     * so the same login shows different clock times on devices in different zones.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun convert(holder: CommonRecyclerViewHolder, item: UniClientLoginInfo, position: Int) {
        // A null field becomes an empty string, so a recycled row never keeps the previous
        // record's text.
        holder.findViewById<TextView>(R.id.tv_login_client_name).text = item.clientName ?: ""
        // Date reads timestamp as milliseconds since the epoch.
        holder.findViewById<TextView>(R.id.tv_login_time).text = timeFormat.format(Date(item.timestamp))
        holder.findViewById<TextView>(R.id.tv_login_ip).text = item.ip ?: ""
        holder.findViewById<TextView>(R.id.tv_login_location).text = item.refLocation ?: ""
    }
}
