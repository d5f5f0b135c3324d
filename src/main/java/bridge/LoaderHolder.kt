package bridge

object LoaderHolder {
    /**
     * Must be assigned before the first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var loader: HostBridge

    /** The form ReportConfig reads the loader in. */
    @JvmStatic
    @JvmName("requireLoader")
    fun getLoader(): HostBridge = loader
}
