/*
 * Keeps one process-wide AlarmLoader; getLoader throws UninitializedPropertyAccessException until
 * setLoader has stored one.
 */
package app.alarm4

object LoaderHolder {
    private lateinit var loader: AlarmLoader

    @JvmStatic
    fun getLoader(): AlarmLoader {
        return loader
    }

    @JvmStatic
    fun setLoader(loader: AlarmLoader) {
        this.loader = loader
    }
}
