package com.lc.base.view.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.ui.widget.ClearEditText
import com.mm.android.ims.R

/**
 * The common dialog in the middle of the screen: a title, a message, an optional text field and
 * tick box, and a row of buttons. A button's tap runs its listener with this dialog, then closes
 * the dialog.
 */
open class MiddleCommonDialog : BaseDialogFragment() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var inputHint: CharSequence? = null
    /** The text the field starts with, the filters typed text goes through, and who is handed the field. */
    var inputDefault: CharSequence? = null
    var inputFilters: Array<InputFilter>? = null
    var onInputBind: ((MiddleCommonDialog, ClearEditText) -> Unit)? = null
    var checkText: CharSequence? = null
    var buttons: List<CommonDialogBtnInfo> = emptyList()
    /** Whether the notice icon shows above the title. */
    var showIcon: Boolean = false
    /** The picture above the field (none when empty), loaded with imageConfig; whether the tick box starts ticked. */
    var imageUrl: String? = null
    var imageConfig: ImageConfig? = null
    var checkDefault: Boolean = false
    private var inputView: EditText? = null
    private var checkView: CheckBox? = null

    /** The text typed in the field, or empty. */
    val inputText: String
        get() = inputView?.text?.toString().orEmpty()

    val isChecked: Boolean
        get() = checkView?.isChecked == true

    override fun getRootLayoutId(): Int = R.layout.dialog_middle_common

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        rootView.findViewById<View>(R.id.middle_dialog_icon).visibility = if (showIcon) View.VISIBLE else View.GONE
        rootView.findViewById<TextView>(R.id.middle_dialog_title).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        rootView.findViewById<TextView>(R.id.middle_dialog_message).apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        inputView = rootView.findViewById<ClearEditText>(R.id.middle_dialog_input).apply {
            hint = inputHint
            visibility = if (inputHint == null) View.GONE else View.VISIBLE
            inputFilters?.let { filters = it }
            inputDefault?.let { setText(it) }
            onInputBind?.invoke(this@MiddleCommonDialog, this)
        }
        checkView = rootView.findViewById<CheckBox>(R.id.middle_dialog_check).apply {
            text = checkText
            visibility = if (checkText.isNullOrEmpty()) View.GONE else View.VISIBLE
            isChecked = checkDefault
        }
        rootView.findViewById<ImageView>(R.id.middle_dialog_image).apply {
            visibility = if (imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!imageUrl.isNullOrEmpty()) loadImage(this, imageUrl, imageConfig)
        }
        val row = rootView.findViewById<LinearLayout>(R.id.middle_dialog_buttons)
        for (info in buttons) {
            val button = Button(rootView.context)
            button.text = info.text
            if (info.textColor != 0) button.setTextColor(info.textColor)
            if (info.type == CommonDialogBtnInfo.TYPE_PRIMARY) {
                button.setBackgroundColor(Color.parseColor("#FF1E7BE5"))
                button.setTextColor(Color.WHITE)
            }
            if (info.bold) button.setTypeface(button.typeface, Typeface.BOLD)
            button.setOnClickListener {
                info.clickListener?.invoke(this)
                dismiss()
            }
            row.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
