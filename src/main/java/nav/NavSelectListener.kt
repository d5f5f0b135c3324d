/*
 * A single-method listener that the bottom navigation calls with the chosen item's index.
 */
package nav

/**
 * 底部导航选中某一项时回调，参数为该项的 NavItem.index。
 */
interface NavSelectListener {
    fun onNavSelected(index: Int)
}
