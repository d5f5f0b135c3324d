package playview

import mvp.BasePresenter2

/**
 * Contract for the play screen view: data setup, UI refresh, teardown and error display.
 */
interface PlayView : BasePresenter2 {
    fun initData()
    fun refreshUi()
    fun onDestroyView()
    fun showError()
}
