package app.message.view

import com.lc.message.bean.UniMessageInfo
import mvp.BaseCallback

interface MessageListPresenterView: BaseCallback {
    fun hideLoading()
    fun showLoadingView()
    /**
     * Defaults to null. Overrides cannot redeclare the default, so callers may omit the list.
     */
    fun notifyListView(newList: List<UniMessageInfo>? = null)
    fun appendList(list: List<UniMessageInfo>)
    fun showEmptyState()
    fun hideEmptyState()
    fun finishPullDownRefresh(isPullDownRefresh:Boolean)
    /** The list could not be loaded: the page shows why instead of the list. */
    fun showErrorView()
}
