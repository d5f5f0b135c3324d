/*
 * Inflates the shared guide tip layout, fills in its text and button text, and shows it in a
 * wrap-content popup dropped down below the anchor. Tapping the button dismisses the popup first
 * and then runs the caller's callback. One shared instance is exposed through a static field.
 */
package guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.android.devicehomemodule.R

/**
 * 页面上的一次性引导：在锚点下方显示一段说明和“知道了”按钮，点按钮后关闭并回调。
 */
class GuideHelper {

    fun showGuide(anchor: View, text: String, buttonText: String, onDismiss: () -> Unit) {
        val content = LayoutInflater.from(anchor.context).inflate(R.layout.home_guide_tip, null)
        content.findViewById<TextView>(R.id.guide_text).text = text
        val button = content.findViewById<TextView>(R.id.guide_button)
        button.text = buttonText
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.setOnClickListener {
            popup.dismiss()
            onDismiss()
        }
        popup.showAsDropDown(anchor)
    }

    companion object {
        @JvmField
        val instance = GuideHelper()
    }
}
