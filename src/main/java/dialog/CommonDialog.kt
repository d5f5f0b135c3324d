/*
 * A centred prompt built in code. A title, a message and a right-aligned row of text buttons are
 * stacked in a vertical layout, which init sets as the content. Each button runs only its own
 * action, so closing the dialog is left to that action.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import dialogs.PromptDialog

/**
 * 居中的提示框：标题、内容与取消、确认两个按钮；按钮的动作由调用方决定（通常先关闭提示框）。
 */
class CommonDialog(context: Context) : Dialog(context), PromptDialog {
    /**
     * Paddings and text sizes here are raw values, and the paddings are pixels, not dp.
     */
    private val titleView = TextView(context).apply { textSize = 18f; setPadding(48, 48, 48, 16) }
    private val messageView = TextView(context).apply { setPadding(48, 16, 48, 32) }
    private val buttons = LinearLayout(context).apply { gravity = Gravity.END }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(messageView)
            addView(buttons)
        })
    }

    fun setTitleRes(@StringRes title: Int) {
        titleView.setText(title)
    }

    fun setMessageRes(@StringRes message: Int) {
        messageView.setText(message)
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
    }

    /**
     * Negative and positive buttons are added the same way, side by side in call order; calling
     * either one twice adds two buttons.
     */
    fun setNegativeButton(@StringRes text: Int, action: () -> Unit) = addButton(text, action)

    fun setPositiveButton(@StringRes text: Int, action: () -> Unit) = addButton(text, action)

    private fun addButton(@StringRes text: Int, action: () -> Unit) {
        buttons.addView(TextView(context).apply {
            setText(text)
            setPadding(48, 32, 48, 48)
            setOnClickListener { action() }
        })
    }
}
