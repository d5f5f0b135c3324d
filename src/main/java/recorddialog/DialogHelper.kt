package recorddialog

import coroutinehelper.CoroutineHelper
import popup.RecordPopup

/**
 * The record bus's popup over the page: closed when the configuration changes (it was laid out for
 * the previous one) and as the bus goes. The popup is built on first use only.
 */
class DialogHelper(private val popup: Lazy<RecordPopup>) : CoroutineHelper {
    private var started = false

    override fun start() {
        started = true
    }

    override fun refresh() {
        if (started && popup.isInitialized()) popup.value.dismiss()
    }

    override fun stop() {
        refresh()
        started = false
    }
}
