package loadingview

/**
 * A page that shows a loading indicator with a text while a device step runs, and hides it after.
 */
interface RnLoadingView {
    fun showLoading(text: String)

    fun dismissLoading()
}
