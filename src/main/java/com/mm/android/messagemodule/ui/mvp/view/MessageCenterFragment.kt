/*
 * Shows one row per channel with its latest alarm and unread count, plus two fixed rows that open
 * the system and personal message catalogs. loadChannels runs the query as a background task
 * through TaskRunner and, on success, fills channels, which is the only list the adapter reads.
 * The query runs again on every onResume while the fragment is visible and whenever
 * onHiddenChanged shows it. Tapping a channel row builds a SubMsgListParam and hands an
 * alarm/subMsgList address to ActionHelper.
 */
package com.mm.android.messagemodule.ui.mvp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.AlarmMessageHelper
import app.dispatch2.DispatchConfig
import app.http.FailureInterceptor
import app.provider.ProviderLocator
import app.task.BackgroundTask
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.dispatch.protocol.ProtocolMethod
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.ims.dispatch.param.SubMsgListParam
import com.mm.android.messagemodule.R
import dateutil.DateUtils
import message.alarm.service.AbstractAlarmMessageService
import messagecenter.MessageCenterServices
import task.TaskRunner

/**
 * 消息中心页（主页“消息”标签）：账号下每个通道最新的一条报警消息和未读数（消息服务的 getLatestChannelMessages
 * 向云端查询），点一行进该通道的消息；上方的“系统消息”“个人消息”两行打开该类消息的列表。
 */
class MessageCenterFragment : Fragment() {

    /**
     * Filled only in onSuccess, where it is replaced as a whole each time.
     */
    private val channels = ArrayList<UniChannelLatestMessageInfo>()
    private var emptyView: TextView? = null
    private var listView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.message_module_fragment_message_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.message_center_empty)
        listView = view.findViewById<RecyclerView>(R.id.message_center_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = ChannelAdapter()
        }
        view.findViewById<View>(R.id.message_center_system).setOnClickListener {
            // The catalog is named by the enum constant's name: SystemMessage here and
            // UserPushMessage below. Both calls pass false as the last argument.
            MessageCenterServices.getMessageCenterProvider().gotoMessageCatalog(activity, UniMessageInfo.MsgType.SystemMessage.name, false)
        }
        view.findViewById<View>(R.id.message_center_personal).setOnClickListener {
            MessageCenterServices.getMessageCenterProvider().gotoMessageCatalog(activity, UniMessageInfo.MsgType.UserPushMessage.name, false)
        }
    }

    /** 显示时（创建后、从通道消息页返回）重新查询，未读数随之更新；隐藏着的（别的标签在前）不查 */
    override fun onResume() {
        super.onResume()
        if (!isHidden) loadChannels()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadChannels()
    }

    private fun loadChannels() {
        TaskRunner.execute("queryChannelLatestMessages", "message", object : BackgroundTask<HttpResponse<List<UniChannelLatestMessageInfo>>> {
            override fun onBackground(): HttpResponse<List<UniChannelLatestMessageInfo>> {
                // The message provider is cast to AbstractAlarmMessageService to reach
                // latestChannelMessages. The result goes through HttpErrors.wrap to become the
                // HttpResponse that onSuccess receives.
                return HttpErrors.wrap((ProviderLocator.getMessageProvider() as AbstractAlarmMessageService).latestChannelMessages)
            }
        }, object : FailureInterceptor<List<UniChannelLatestMessageInfo>>() {
            override fun onSuccess(result: HttpResponse<List<UniChannelLatestMessageInfo>>) {
                super.onSuccess(result)
                // A response that arrives after the view is gone is dropped, because the list and
                // empty views would be stale.
                if (view == null) return
                channels.clear()
                // Null data leaves the list empty, which then shows the empty view.
                result.data()?.let { channels.addAll(it) }
                listView?.adapter?.notifyDataSetChanged()
                emptyView?.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }

    /** 点一行：alarm/subMsgList 打开这个通道（或配件）的消息，停在它最新一条报警上 */
    private fun openChannel(info: UniChannelLatestMessageInfo, name: String) {
        val param = SubMsgListParam()
        param.did = info.deviceId
        param.pid = info.productId
        // Rows whose childType equals Ap's ordinal pass childId as apid; all others pass it as
        // cid, so only one of the two is set.
        if (info.childType == UniChannelLatestMessageInfo.ChildType.Ap.ordinal) param.apid = info.childId else param.cid = info.childId
        param.apType = info.apType
        param.name = name
        param.alarmId = info.id.toString()
        param.dtime = info.time.toString()
        param.fromClick = true
        // The address is the configured scheme followed by the request URL that AlarmMessageHelper
        // builds from the method and param.
        ActionHelper.execute(activity, DispatchConfig.getInstance().schemeConfig.scheme
                + AlarmMessageHelper.buildRequestUrl(ProtocolMethod("alarm", "subMsgList"), param))
    }

    private class ChannelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.channel_message_name)
        val type: TextView = itemView.findViewById(R.id.channel_message_type)
        val time: TextView = itemView.findViewById(R.id.channel_message_time)
        val unread: TextView = itemView.findViewById(R.id.channel_message_unread)
    }

    private inner class ChannelAdapter : RecyclerView.Adapter<ChannelHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
            return ChannelHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.message_module_item_channel_message, parent, false))
        }

        override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
            val info = channels[position]
            // A channel with no name shows its device id and child id; for example, device A1
            // child 2 gives "A1 2". The same text is passed to openChannel when the row is tapped.
            val name = if (info.name.isNullOrEmpty()) info.deviceId + " " + info.childId else info.name
            holder.name.text = name
            holder.type.text = info.alarmMessageType
            holder.time.text = DateUtils.format(info.time, "yyyy-MM-dd HH:mm:ss")
            holder.unread.text = info.unReadCount.toString()
            // INVISIBLE keeps the badge's space when the count is 0, so rows stay aligned.
            holder.unread.visibility = if (info.unReadCount > 0) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { openChannel(info, name) }
        }

        override fun getItemCount(): Int = channels.size
    }
}
