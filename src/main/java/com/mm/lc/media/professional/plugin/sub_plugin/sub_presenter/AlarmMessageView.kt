/*
 * Declares what the alarm-message playback screen must offer to whoever drives it, on top of
 * PlayView's playback duties. It covers the message list (showing, appending, clearing, scrolling,
 * marking and selection), paging feedback (refresh end, load-more progress, no more data, empty
 * state), and record results (record count, record errors, error codes). It also covers auto-play
 * of a chosen message, the filter panel with its type list, an AI search box, message dialogs and
 * progress. No implementation or call order appears here; every member is abstract and returns
 * nothing.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import androidx.fragment.app.DialogFragment
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.professional.plugin.api.Type
import holder.RecordListHolder

interface AlarmMessageView : PlayView {
    fun showVasUpgradeInfo(resp: VasUpgradeInfoResponse)

    fun showRecordsError(response: RecordListHolder<RecordInfo>, message: UniAlarmMessageInfo?,
                         isMessageInfoException: Boolean)
    fun dismissProgress()

    fun setForbidAutoResume(isForbidAutoResumePlay: Boolean)

    fun showAiSearchBox(showAiBox: Boolean, pageAddr: String, carryContent: String, isSupportAiInsight: Boolean, searchTextArray: Array<String>)

    fun showEmptyState()

    fun appendMessages(messages: MutableList<UniAlarmMessageInfo>)

    fun playAutoMessage(autoPlayMessage: UniAlarmMessageInfo, isAutoPlay: Boolean)


    /**
     * 停止刷新
     */
    fun stopRefreshing()

    /**
     * 显示消息列表
     * @param messages 消息列表
     * @param isInit 是否从初始化开始
     */
    fun showMessageList(messages: MutableList<UniAlarmMessageInfo>, isInit: Boolean)

    /**
     * 更新自动播放消息
     */
    fun updateAutoPlay(autoPlayMessage: UniAlarmMessageInfo, isAutoPlay: Boolean)

    fun showRecordCount(count: Int, code: String)

    fun scrollToPosition(position: Int)

    fun showNoMoreData()

    fun showMessageDialog(messageInfo: UniAlarmMessageInfo, prevDialog: DialogFragment)

    fun clearMessages()

    fun setMessageMarked(show: Boolean, messageInfo: UniAlarmMessageInfo)

    fun showFilterPanel()

    fun showTypeList(typeList: MutableList<Type>)

    fun hideFilterPanel()

    fun onRefreshComplete()

    fun onRecordError(e: java.lang.Exception, message: UniAlarmMessageInfo)

    fun onErrorCode(errorCode: Int)

    fun clearSelection()

    fun showLoadingMore()


}
