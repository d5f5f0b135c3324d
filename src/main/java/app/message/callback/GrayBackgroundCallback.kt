/*
 * Supplies the gray background layout to the window part base class and keeps its view binding
 * once the view is ready, while binding and release do nothing.
 */
package app.message.callback

import app.base.BaseWindowPart
import android.view.View
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageGrayBackgroundCallbackBinding

class GrayBackgroundCallback : BaseWindowPart() {
    private var binding: MessageGrayBackgroundCallbackBinding? = null

    override fun getLayoutRes(): Int {
        return R.layout.message_gray_background_callback
    }

    override fun onViewReady(view: View) {
        binding = MessageGrayBackgroundCallbackBinding.bind(view)
    }

    override fun onRelease() {}

    override fun onBind(view: View) {}
}
