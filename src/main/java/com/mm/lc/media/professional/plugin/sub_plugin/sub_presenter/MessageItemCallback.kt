/*
 * Gathers the actions a message list item or the list itself reports back. These are item clicks,
 * icon and detail taps, expand, long press, delete and selection. It also covers list gestures
 * such as refresh, load more, scroll state, scroll offsets and scroll to top, plus search by
 * keyword and lookup of a device name by id. Because it extends View.OnClickListener, an
 * implementer also receives plain view clicks. messageItemClick defaults isAutoPlay to false, and
 * loadMoreMessages takes null when the list holds no message to page from.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 专业播放窗口消息列表回调
 */
interface MessageItemCallback : View.OnClickListener {
    /**
     * 根据 messageId 选中报警列表中的对应项
     * @param messageId 需要选中的报警消息 id
     */
    fun selectMessageById(messageId: Long)

    /**
     * 根据关键字搜索报警消息
     * @param keyWord 关键字
     */
    fun searchByKeyWord(keyWord: String)

    /**
     * 查看富媒体
     */
    fun onMessageIconClick(message: UniAlarmMessageInfo?, tag: Any?, position: Int, view: ImageView?)

    /**
     * 查看详情
     */
    fun onMessageDetailClick(message: UniAlarmMessageInfo, position: Int)

    fun onMessageExpand(message: UniAlarmMessageInfo, isSubList: Boolean)
    /**
     * 消息项点击
     */
    fun messageItemClick(message: UniAlarmMessageInfo, position: Int, messageList: List<UniAlarmMessageInfo>?,
                         isAutoPlay: Boolean = false)
    fun onAutoPlayChanged(isAutoPlay: Boolean)
    fun onMessageSelected(message: UniAlarmMessageInfo?)

    fun onLoadMore()
    fun onRefresh()
    fun onListScrolled(scrollY: Int, currentScrollY: Int)
    fun onScrollToTop()


    fun onClearAll()

    fun showEmptyView()

    fun onMessageLongClick(message: UniAlarmMessageInfo, position: Int)

    /**
     * 滚动监听
     */
    fun onRecyclerScrollStateChanged(recyclerView: RecyclerView, newState: Int, isChildList: Boolean)

    /**
     * 获取设备名称
     */
    fun getDeviceNameById(did: String): String
    /**
     * 删除消息
     */
    fun onMessageDeleted(message: UniAlarmMessageInfo)

    /**
     * 加载更多消息：从给出的消息往后查下一页；列表为空时为 null
     */
    fun loadMoreMessages(lastMessage: UniAlarmMessageInfo?)
}
