/*
 * The Builder writes its settings straight into a fresh dialog instance, and show() hands that
 * instance to the activity's fragment manager. onCreateView then builds the whole layout in code
 * from those fields: title, subtitle, the optional picker, then the buttons. The picker exists
 * only when setNumberPickerVisible(true) was called before show. Each button tap runs its click
 * listener and then its value listener.
 */
package com.mm.lc.media.preview.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * The pet feeder's meal dialog: a title, a subtitle, a number picker of portions and buttons. A
 * button's value listener gets the picked value under "MIN_KEY" (0-based).
 */
class PetFeedSelectDialog : BaseDialogFragment() {
    private var title: String? = null
    private var subTitle: String? = null
    private var pickerVisible = false
    private var buttons: List<CommonDialogBtnInfo> = emptyList()
    private var picker: NumberPicker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // These paddings are raw pixels, not dp.
            setPadding(32, 32, 32, 32)
        }
        root.addView(TextView(context).apply { text = title })
        root.addView(TextView(context).apply { text = subTitle })
        if (pickerVisible) {
            picker = NumberPicker(context).apply {
                // With the range 1 to 10, MIN_KEY carries 0 to 9.
                minValue = 1
                maxValue = 10
                id = View.generateViewId()
            }
            root.addView(picker)
        }
        buttons.forEach { button ->
            root.addView(TextView(context).apply {
                text = button.text
                gravity = Gravity.CENTER
                setPadding(16, 24, 16, 24)
                // A zero colour or background resource leaves the TextView's default in place.
                if (button.textColor != 0) setTextColor(button.textColor)
                if (button.background != 0) setBackgroundResource(button.background)
                button.typeface?.let { typeface = it }
                setOnClickListener { onButtonClicked(button) }
            })
        }
        return root
    }

    private fun onButtonClicked(button: CommonDialogBtnInfo) {
        button.clickListener?.invoke(this)
        // A picker on 3 gives MIN_KEY 2; with no picker the fallback 1 gives 0. Nothing here
        // dismisses the dialog, so closing it is left to the listeners.
        button.valueListener?.invoke(this, mapOf("MIN_KEY" to ((picker?.value ?: 1) - 1)))
    }


    class Builder(private val activity: FragmentActivity) {
        private val dialog = PetFeedSelectDialog()

        fun setTitle(title: String) = apply { dialog.title = title }

        fun setSubTitle(subTitle: String) = apply { dialog.subTitle = subTitle }

        fun setNumberPickerVisible(visible: Boolean) = apply { dialog.pickerVisible = visible }

        /**
         * This sets DialogFragment.isCancelable, which also governs cancelling with the back key,
         * not only touches outside.
         */
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { dialog.isCancelable = cancel }

        fun setButtons(buttons: List<CommonDialogBtnInfo>) = apply { dialog.buttons = buttons }

        fun show(): PetFeedSelectDialog {
            dialog.show(activity.supportFragmentManager, "PetFeedSelectDialog")
            return dialog
        }
    }

    companion object {
        @JvmStatic
        fun builder(activity: FragmentActivity): Builder = Builder(activity)
    }
}
