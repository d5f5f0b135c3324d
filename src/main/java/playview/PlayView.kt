/*
 * Play screen contract: load data, refresh, tear down, show errors.
 */
package playview

import mvp.IntentPresenter

interface PlayView : IntentPresenter {
    fun initData()
    fun refreshUi()
    fun onDestroyView()
    fun showError()
}
