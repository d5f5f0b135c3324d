/*
 * Shows a loading dialog with a spinner and a message under it. The layout is built in code, and
 * back presses cannot cancel the dialog.
 */
package loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The shared loading dialog: a spinner with an optional message under it.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView: TextView = TextView(context)

    /**
     * The spinner is added first, so it sits above the message, which stays empty until setMessage
     * is called.
     */
    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(context))
        messageView.gravity = Gravity.CENTER
        layout.addView(messageView)
        setContentView(layout)
        // A back press won't close it, so the code that shows it must dismiss it.
        setCancelable(false)
    }

    fun setMessage(message: String?) {
        messageView.text = message
    }
}
