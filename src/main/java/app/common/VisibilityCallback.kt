package app.common

/**
 * Told whether a view should be shown, e.g. the live page's title bar.
 */
interface VisibilityCallback {
    fun onChanged(isVisible: Boolean)
}
