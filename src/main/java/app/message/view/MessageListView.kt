package app.message.view

import mvp.BasePresenter2

/**
 * This extends BasePresenter2, so implementers are presenters despite the View suffix.
 */
interface MessageListView: BasePresenter2 {
    fun showLoading3()
    fun finishRefresh(isRefresh: Boolean)
    fun showEmptyView()
    fun deleteMessages(msgIds: MutableList<Long>, isMultiple: Boolean)
    fun removeMessage(msgId: Long)
}
