/*
 * Declares the events a recorder reports: window states by integer id, sign states by string key,
 * saved and finished files, errors, and device and sign status flags.
 */
package playback4

interface RecordCallback {

    fun onWindowClosed(winId: Int)

    fun onWindowReady(winId: Int)

    fun onWindowPaused(winId: Int)

    fun onSignReady(signKey: String)

    fun onSignStart(signKey: String)

    fun onSignStop(signKey: String)

    fun onSignLost(signKey: String)

    fun onSignPending(signKey: String)

    fun onFileSaved(winId: Int, filePath: String)
    fun onRecordFinished(winId: Int, filePath: String, duration: Int)
    fun onRecordError(winId: Int, signKey: String, errorCode: Int)
    fun onDeviceStatus(pid: String, did: String, cid: Int, status: Boolean)
    fun onSignStatus(signKey: String, status: Boolean)
}
