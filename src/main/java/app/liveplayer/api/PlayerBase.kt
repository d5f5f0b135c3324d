/*
 * Lifecycle, readiness, SDK version and sound switch shared by live and record players.
 */
package app.liveplayer.api

interface PlayerBase {
	fun start()
	fun stop()
	fun pause()
	fun resume()
	fun isReady(): Boolean
	fun getSdkVersion(): String
	fun setSoundOn(isOpen: Boolean)
}
