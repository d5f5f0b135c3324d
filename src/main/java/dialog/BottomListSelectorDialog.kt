/*
 * A bottom sheet of choices built in code. The extension function runs the block on a new sheet,
 * which sets the items, the selected index, the selection listener and an optional cancel button,
 * and then shows it. onCreateView turns these into a vertical column of centred text rows, with
 * the cancel row last. Settings changed after the view is created do not change the rows already
 * shown.
 */
package dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import button.DialogButton
import com.lc.base.BaseDialogFragment

/**
 * Builds a bottom list of choices with the block and shows it on this activity: a tap on an item
 * closes the list and hands on the item's index; the selected item is shown in bold.
 */
fun FragmentActivity.showBottomListSelectorDialog(block: BottomListSelectorDialog.() -> Unit): BottomListSelectorDialog =
    BottomListSelectorDialog().apply(block).also { it.show(supportFragmentManager, "BottomListSelectorDialog") }

class BottomListSelectorDialog : BaseDialogFragment() {
    private var items: List<String> = emptyList()
    /**
     * -1 marks no row as selected; an index outside the items also leaves every row normal.
     */
    private var selectedIndex = -1
    /**
     * Called with the tapped index after dismiss; when null, a tap only closes the sheet.
     */
    private var onItemSelected: ((Int) -> Unit)? = null
    /**
     * Its action receives the dialog itself, so the action decides whether to close; the cancel
     * row does not dismiss on its own.
     */
    private var cancelButton: DialogButton? = null

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setOnItemSelected(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    fun setCancelButton(button: DialogButton) {
        cancelButton = button
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // Rows follow the list's order, so each index passed on is the item's place in items;
        // empty items leave only the cancel row, or an empty sheet.
        items.forEachIndexed { index, item ->
            list.addView(row(inflater, item, index == selectedIndex) {
                // dismiss runs before the listener, so the sheet is already closing when the
                // listener runs.
                dismiss()
                onItemSelected?.invoke(index)
            })
        }
        cancelButton?.let { button ->
            list.addView(row(inflater, button.text, false) { button.action(this) })
        }
        return list
    }

    private fun row(inflater: LayoutInflater, text: String, isSelected: Boolean, onClick: () -> Unit): TextView {
        val view = TextView(inflater.context)
        view.text = text
        view.gravity = Gravity.CENTER
        // 56 dp in pixels: on a screen with density 3, this is 168 px.
        view.minHeight = (56 * inflater.context.resources.displayMetrics.density).toInt()
        view.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        view.isSelected = isSelected
        view.setOnClickListener { onClick() }
        return view
    }
}
