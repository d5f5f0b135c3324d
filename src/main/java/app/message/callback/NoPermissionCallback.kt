/*
 * Supplies a fixed layout with no behavior, since view setup, binding and release are all empty.
 */
package app.message.callback

import app.base.BaseWindowPart
import android.view.View
import com.mm.lc.media.base.message.R

/**
 * 权限不足
 */
class NoPermissionCallback : BaseWindowPart() {
    override fun getLayoutRes() = R.layout.message_no_permission_callback

    override fun onViewReady(view: View) {

    }

    override fun onBind(view: View) {

    }

    override fun onRelease() {

    }
}
