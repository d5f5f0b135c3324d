/*
 * Searches messages by text across every cached channel. onCreateView wires the list, seeds the
 * input from the "query" argument, and calls search for a non-blank seed and on each keyboard
 * search action. search sends one MessageApi request per channel into a shared result list and
 * publishes the list only when the last reply arrives. searchNo keeps an earlier search from
 * overwriting a later one.
 */
package com.mm.lc.media.base.message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.cache.ChannelCache
import app.featureimage.api.MessageApi
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.adapter.MediaAiSearchMsgAdapter
import com.mm.lc.media.base.message.api.AismartFinderAlarm
import com.mm.lc.media.base.message.api.AismartFinderResponse

/**
 * AI 查询消息：按输入的词在账号各通道的报警消息中查找（云端 AismartFinder），新的在前列出。
 * 打开页带入的 "query" 为初始查询词，非空时进页即查。
 */
class MediaMsgAISearchFragment : Fragment() {
    private lateinit var input: EditText
    private lateinit var emptyView: TextView
    private val adapter = MediaAiSearchMsgAdapter(ArrayList(), "", "", "")

    /** 当前查询的序号：上一次查询迟到的结果不再列出 */
    private var searchNo = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.message_ai_search_fragment_layout, container, false)
        input = root.findViewById(R.id.et_ai_search)
        emptyView = root.findViewById(R.id.tv_ai_search_empty)
        val list = root.findViewById<RecyclerView>(R.id.rv_ai_search)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        input.setText(arguments?.getString("query").orEmpty())
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.text.toString().trim())
            }
            // Returns true only for the search action, so other IME actions keep their default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // A blank seed sends no request.
        if (input.text.isNotBlank()) {
            search(input.text.toString().trim())
        }
        return root
    }

    /** One page of each cached channel, listed newest first once all answer; none found shows the empty text. */
    private fun search(words: String) {
        // Each call takes a new number and captures it in no. Replies from an earlier call see no
        // != searchNo and are dropped, although they still count down their own pending.
        val no = ++searchNo
        adapter.clearMessages()
        emptyView.isVisible = false
        val channels = ChannelCache.channels().cache.values.toList()
        if (words.isEmpty() || channels.isEmpty()) {
            // An empty query shows nothing. A non-empty query with no cached channel shows the
            // empty text, since no request is made.
            emptyView.isVisible = words.isNotEmpty()
            return
        }
        val found = ArrayList<AismartFinderAlarm>()
        // This is a per-search countdown. With 3 channels it goes 3, 2, 1, 0, and only the reply
        // that reaches 0 publishes the list.
        var pending = channels.size
        val done = { alarms: List<AismartFinderAlarm> ->
            found.addAll(alarms)
            if (--pending == 0 && no == searchNo && view != null) {
                // The sort compares time as text. A null time becomes "" and therefore sorts last.
                adapter.setMessages(found.sortedByDescending { it.time.orEmpty() })
                emptyView.isVisible = found.isEmpty()
            }
        }
        for (channel in channels) {
            MessageApi.searchAismartFinder(channel.productId, channel.deviceId, channel.channelId.toString(), words, "", "",
                0, PAGE_SIZE, "", channel.channelSet.getMultiViewCount(), object : ResultCallback<AismartFinderResponse> {
                    override fun onSuccess(response: AismartFinderResponse) {
                        done(response.alarms.orEmpty())
                    }

                    // A failed channel counts as an empty reply, so pending still reaches zero and
                    // the other channels' results still show.
                    override fun onFailure(e: Exception) {
                        done(emptyList())
                    }
                })
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
