package loader

/**
 * Holds the listener the app's init installs for the end of its loading animations.
 */
object LoaderHolder {
    private var loader: AnimatorEndListener? = null

    @JvmStatic
    fun setLoader(loader: AnimatorEndListener) {
        this.loader = loader
    }
}
