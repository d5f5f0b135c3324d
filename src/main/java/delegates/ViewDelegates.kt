/*
 * Extension functions on TextView and View that return the matching ViewPropertyDelegates delegate
 * for that view, so a property can be declared with by directly on the view; each one only
 * forwards.
 */
package delegates

import android.view.View
import android.widget.TextView
import kotlin.properties.ReadWriteProperty

/**
 * View-receiver forms of ViewPropertyDelegates, for `var x by view.enableDelegate()`.
 */
fun TextView.textDelegate(): ReadWriteProperty<Any?, CharSequence?> = ViewPropertyDelegates.text(this)

fun View.enableDelegate(): ReadWriteProperty<Any?, Boolean> = ViewPropertyDelegates.enabled(this)

fun View.visibleDelegate(): ReadWriteProperty<Any?, Boolean> = ViewPropertyDelegates.visible(this)

fun View.selectedDelegate(): ReadWriteProperty<Any?, Boolean> = ViewPropertyDelegates.selected(this)
