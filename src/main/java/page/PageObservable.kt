/*
 * Passes each bottom-navigation selection on to the observers, with its index as the page code.
 */
package page

import nav.NavSelectListener
import java.util.Observable

/**
 * 底部导航的页面选中：选中一页时把页码告知观察者。
 */
open class PageObservable : Observable(), NavSelectListener {

    override fun onNavSelected(index: Int) {
        onPageSelected(index)
    }

    open fun onPageSelected(pageCode: Int) {
        // notifyObservers tells no observer unless setChanged comes first.
        setChanged()
        notifyObservers(pageCode)
    }
}
