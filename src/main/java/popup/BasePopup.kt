package popup

import android.content.Context
import android.widget.PopupWindow

/**
 * Base of the app's popups: a PopupWindow of the given size on a screen's context, which the
 * subclass fills with its content view.
 */
open class BasePopup(context: Context, width: Int, height: Int) : PopupWindow(context) {
    init {
        this.width = width
        this.height = height
    }
}
