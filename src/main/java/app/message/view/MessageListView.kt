package app.message.view

import mvp.IntentPresenter

/**
 * This extends IntentPresenter, so implementers are presenters despite the View suffix.
 */
interface MessageListView: IntentPresenter {
    fun showLoading3()
    fun finishRefresh(isRefresh: Boolean)
    fun showEmptyView()
    fun deleteMessages(msgIds: MutableList<Long>, isMultiple: Boolean)
    fun removeMessage(msgId: Long)
}
