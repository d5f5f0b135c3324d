/*
 * A popup dismiss listener that does nothing when the popup closes.
 */
package com.mm.lc.media.professional.plugin

import android.widget.PopupWindow

class EmptyDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
