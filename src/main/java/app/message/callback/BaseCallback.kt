/*
 * Holds the enterFrom source tag that subclasses pass to click actions and exposure reports, set
 * through a chainable setter.
 */
package app.message.callback

import app.base.BaseWindowPart

abstract class BaseCallback : BaseWindowPart() {

    // 埋点上报使用的来源标识
    var enterFrom: String = ""
        private set

    fun setEnterFrom(enterFrom: String): BaseCallback {
        this.enterFrom = enterFrom
        return this
    }

}
