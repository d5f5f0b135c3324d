/*
 * Presenter side of an auto-update setting: it loads and sets the switch and starts and tracks an
 * update.
 */
package app.subscription.view

import contract.IPresenter

/**
 * 设置页的 Presenter：广告推送开关的读取与设置，以及退出登录（退出过程中拦截返回键）
 */
interface AutoUpdatePresenterContract : IPresenter {
    fun isUpdating(): Boolean

    fun startUpdate()

    fun loadAutoUpdateSwitch()

    fun setAutoUpdateEnabled(isChecked: Boolean)
}
