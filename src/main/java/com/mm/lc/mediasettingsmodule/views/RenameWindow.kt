package com.mm.lc.mediasettingsmodule.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.lc.mediasettingsmodule.R

/**
 * The panel over the motion area page where the selected zone gets a new name: a text field and a
 * confirm button that hands the old and the typed name to the listener, which closes the panel.
 */
class RenameWindow(context: Context?, width: Int, height: Int) : PopupWindow(width, height) {

    interface OnRenameListener {
        fun onAreaRenamed(oldName: String, newName: String)
    }

    private var listener: OnRenameListener? = null
    private var currentName: String = ""
    private val nameEdit = EditText(context).apply { setSingleLine() }

    init {
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            addView(nameEdit.apply { setTextColor(Color.WHITE) })
            addView(TextView(context).apply {
                setText(R.string.common_confirm)
                setTextColor(Color.WHITE)
                setOnClickListener { listener?.onAreaRenamed(currentName, nameEdit.text.toString().trim()) }
            })
        }
        contentView = panel
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnRenameListener(listener: OnRenameListener?) {
        this.listener = listener
    }

    fun setCurrentName(name: String?) {
        currentName = name ?: ""
        nameEdit.setText(currentName)
    }
}
