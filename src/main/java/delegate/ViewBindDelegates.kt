package delegate

import android.view.View
import android.widget.TextView
import delegates.ViewPropertyDelegates
import kotlin.properties.ReadWriteProperty

/**
 * Binds a property to a view's text, enabled state or visibility.
 */
fun TextView.bindText(): ReadWriteProperty<Any?, CharSequence?> = ViewPropertyDelegates.text(this)

fun View.bindEnabled(): ReadWriteProperty<Any?, Boolean> = ViewPropertyDelegates.enabled(this)

fun View.bindVisible(): ReadWriteProperty<Any?, Boolean> = ViewPropertyDelegates.visible(this)
