/*
 * Builds ReadWriteProperty objects that keep no value of their own: each get reads the captured
 * view or holder, and each set writes straight back to it, so the view stays the one place the
 * value lives and reads see changes made elsewhere. text, visible, enabled and selected each wrap
 * one view attribute, propertyDelegate forwards to a SelectableHolder, and textProperty,
 * visibility and enabledDelegate are second names for the same builders.
 */
package delegates

import android.view.View
import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Properties backed by a view's state: text, visibility (VISIBLE / GONE), enabled and selected.
 */
object ViewPropertyDelegates {

    /**
     * The cast to T is not checked here because T is erased, so the caller's choice of T is taken
     * on trust.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : CharSequence?> text(view: TextView): ReadWriteProperty<Any?, T> =
        object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T = view.text as T

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                view.text = value
            }
        }

    fun textProperty(view: TextView): ReadWriteProperty<Any?, CharSequence?> = text(view)

    fun visible(view: View): ReadWriteProperty<Any?, Boolean> = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = view.visibility == View.VISIBLE

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            // false gives GONE, not INVISIBLE, so a hidden view also gives up its layout space; a
            // view made INVISIBLE elsewhere reads back as false.
            view.visibility = if (value) View.VISIBLE else View.GONE
        }
    }

    fun visibility(view: View): ReadWriteProperty<Any?, Boolean> = visible(view)

    fun enabled(view: View): ReadWriteProperty<Any?, Boolean> = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = view.isEnabled

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            view.isEnabled = value
        }
    }

    fun enabledDelegate(view: View): ReadWriteProperty<Any?, Boolean> = enabled(view)

    /** A property read from and written to its holder (a view's state, an adapter's selection). */
    fun <T> propertyDelegate(holder: SelectableHolder<T>): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = holder.read()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            holder.write(value)
        }
    }

    fun selected(view: View): ReadWriteProperty<Any?, Boolean> = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = view.isSelected

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            view.isSelected = value
        }
    }
}
