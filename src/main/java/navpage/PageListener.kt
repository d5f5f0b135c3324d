/*
 * A java.util.Observer that hands integer page codes on to an overridable hook.
 */
package navpage

import java.util.Observable
import java.util.Observer

/**
 * 底部导航页面切换的观察者：页面被选中时（PageObservable 通知页码）回调 onPageChanged。
 */
open class PageListener : Observer {

    override fun update(o: Observable?, arg: Any?) {
        // Arguments that are not Int, null included, are dropped.
        if (arg is Int) {
            onPageChanged(arg)
        }
    }

    open fun onPageChanged(pageCode: Int) {
    }
}
