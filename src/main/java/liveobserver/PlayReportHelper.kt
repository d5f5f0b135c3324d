package liveobserver

/**
 * Builds the handlers of a settings page's live window (the picture settings page's name for
 * loadLiveObserverAction).
 */
object PlayReportHelper {
    @JvmStatic
    fun build(block: LiveObserverBuilder.() -> Unit): LiveObserverBuilder = loadLiveObserverAction(block)
}
