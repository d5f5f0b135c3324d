/*
 * Builds its layout in code, with a back arrow above a full-size RecyclerView, and forwards every
 * listener and data call to a single MessageAgentListAdapter. The host sets the click and dismiss
 * callbacks, then calls loadMessages. That call queries MessageDatabase synchronously for today's
 * range and replaces the adapter's list. inputPassword passes a typed password on to the same
 * adapter.
 */
package com.mm.lc.media.base.message.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.adapter.MessageAgentListAdapter
import com.mm.lc.media.base.message.protocol.param.GotoAgentMessageListParam
import com.mm.lc.media.base.message.utils.MessageUtils
import media.MediaChannel
import messagedb.MessageDatabase
import java.util.Date

/**
 * The agent panel's message list: the channel's messages of the day as they are stored, over
 * MessageAgentListAdapter, with a back arrow that asks the panel to go back to its page.
 */
class MessageAgentListContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val adapter = MessageAgentListAdapter()
    /**
     * This callback is read at click time, so a listener set after init still applies. Until one
     * is set, the back arrow does nothing.
     */
    private var onDismissRequest: (() -> Unit)? = null

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val back = ImageView(context).apply {
            setImageResource(R.drawable.common_nav_back)
            setOnClickListener { onDismissRequest?.invoke() }
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified name reaches this view's adapter field, not the adapter property of
            // the RecyclerView being configured.
            adapter = this@MessageAgentListContentView.adapter
        }
        column.addView(back)
        column.addView(list, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnAgentMessageItemClick(listener: ((UniAlarmMessageInfo, Int) -> Unit)?) {
        adapter.setOnItemClickListener(listener)
    }

    fun setOnAgentCoverLockClick(listener: ((LCImageView, UniAlarmMessageInfo, Int) -> Unit)?) {
        adapter.setOnCoverClickListener(listener)
    }

    fun setOnDismissRequest(listener: () -> Unit) {
        onDismissRequest = listener
    }

    /** Lists the channel's stored messages of today, newest first; no channel lists none. */
    fun loadMessages(mediaChannel: MediaChannel?, param: GotoAgentMessageListParam) {
        // The channel is handed to the adapter even when it is null, and before the query runs.
        adapter.setMediaChannel(mediaChannel)
        // A null channel skips the database and clears the list with an empty one. The channel
        // number is turned into its string form for the query.
        val messages = mediaChannel?.let {
            // day[0] and day[1] are passed as the lower and upper bounds of the alarm query.
            val day = MessageUtils.buildDayRange(Date())
            MessageDatabase.getInstance().loadAlarms(
                UniChannelLatestMessageInfo.ChildType.Channel, it.productId, it.deviceId,
                it.channelId.toString(), day[0], day[1]
            )
        } ?: emptyList()
        adapter.setMessages(messages)
    }

    /** The password typed for the device's encrypted covers. */
    fun inputPassword(password: String) {
        adapter.setPasswordInput(password)
    }
}
