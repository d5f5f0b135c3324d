package coroutinehelper

/** Work a page part runs while it lives: started as the part is created, refreshed when the configuration changes, stopped as it goes. */
interface CoroutineHelper {
    fun start()

    fun refresh()

    fun stop()
}
