package app.plugin.functions

import android.view.View

/**
 * The playback plugin's record panel over its root view, shown or hidden with the play state.
 */
class RecordPanel(val rootView: View) {

    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
