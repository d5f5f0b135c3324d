/*
 * Shows a prompt with a close icon and a text button, and forwards taps to callbacks on the
 * builder that dsl returns at click time. onViewReady binds the view and wires both listeners;
 * onBind then applies the stored text and the optional tip icon, and onScaleChanged scales the
 * layout. Every view access goes through binding, so calls made before onViewReady do nothing.
 */
package app.message.callback

import android.view.View
import androidx.core.content.ContextCompat
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageOpenCloudCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class OpenCloudCallbackItem(
    private val showTip: Boolean,
    private val dsl: () -> MessageCoverBuilder?
) : BaseCallback() {

    private var binding: MessageOpenCloudCallbackBinding? = null

    private var content: CharSequence? = null

    @SensorsDataInstrumented
    private fun onFirstClick(v: View) {
        dsl()?.callback?.cloudCloseClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onSecondClick(v: View) {
        dsl()?.callback?.gotoBuyPage?.invoke(enterFrom)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_open_cloud_callback
    }

    override fun onViewReady(view: View) {
        binding = MessageOpenCloudCallbackBinding.bind(view)
        binding?.cloudCloseIv?.setOnClickListener {
            onFirstClick(it)
        }
        binding?.openCloudTv?.setOnClickListener {
            onSecondClick(it)
        }
    }

    override fun onBind(view: View) {
        // Null or empty content keeps whatever text the layout already holds.
        if (!content.isNullOrEmpty()) {
            binding?.openCloudTv?.text = this.content
        }
        if (showTip) {
            binding?.openCloudTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(view.context, R.drawable.video_service_img_yuncun),
                null
            )
        } else {
            binding?.openCloudTv?.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun onRelease() {
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.openCloudLayout?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    /**
     * Only stores the text and returns this for chaining; the text appears on the next onBind, not
     * at once.
     */
    fun setContent(content: CharSequence): OpenCloudCallbackItem {
        this.content = content
        return this
    }
}
