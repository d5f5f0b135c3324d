/*
 * Shows a play button that calls the builder's startPlayClick callback when tapped, and scales
 * that button with the window part's scale.
 */
package app.message.callback

import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import android.view.View
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageNotPlayCallbackBinding

class NotPlayCallback(private val dsl: () -> MessageCoverBuilder?) : BaseWindowPart() {

    override fun getLayoutRes() = R.layout.message_not_play_callback

    override fun onBind(view: View) {

    }

    private var binding: MessageNotPlayCallbackBinding? = null
    override fun onViewReady(view: View) {
        binding = MessageNotPlayCallbackBinding.bind(view).apply {
            // The builder is looked up at click time, so a null builder or callback makes the tap
            // do nothing.
            playIv.setOnClickListener {
                dsl.invoke()?.config?.startPlayClick?.invoke()
            }
        }
    }

    override fun onRelease() {
    }


    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        // Only the play icon is scaled, and the rest of the layout keeps its size.
        binding?.playIv?.let { AnimationUtil.scaleView(it, scale) }
    }
}
