/*
 * Callback contract through which a view reports zoom scale and shrink changes.
 */
package app.alarm5

interface ZoomListener {
    /**
     * 监听界面的缩放功能
     * 目前缩放大小
     */
    fun onScaleChanged(isShrunk: Boolean, scale: Float)

    /**
     * 监听界面的缩小功能
     */
    fun onShrinkChanged(isShrunk: Boolean)
}
