/*
 * Shows a two-button portrait cloud tip. The left button opens the buy page with enterFrom, the
 * right button calls playLocalRecordClick, and the close icon calls cloudCloseClick. isShowTip
 * sets the icon's visibility once, when the view is ready. After layout, onBind pins the container
 * size, using larger defaults than the single-button tip. Each hook is looked up through dsl at
 * click time and skipped if absent.
 */
package app.message.callback

import android.view.View
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.ext.setViewHeight
import app.ext.setViewWidth
import utils.setVisible
import screen.ScreenUtils
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessagePortaitCloudTwoCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class PortraitCloudTwoCallback(
    private val isShowTip: Boolean,
    private val dsl: () -> MessageCoverBuilder?
) : BaseCallback() {

    private var binding: MessagePortaitCloudTwoCallbackBinding? = null

    override fun onViewReady(view: View) {
        binding = MessagePortaitCloudTwoCallbackBinding.bind(view)

        binding?.tvTwoBtnLeft?.setOnClickListener { onTipClick(it) }
        binding?.tvTwoBtnRight?.setOnClickListener { onPrimaryClick(it) }
        // Applied only here, so the icon keeps this visibility for the life of the view.
        binding?.ivTwoBtn?.setVisible(isShowTip)
        binding?.ivCloseCloudTipTwoBtn?.setOnClickListener { onSecondaryClick(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_portait_cloud_two_callback
    }

    /**
     * Scales only the button container.
     */
    override fun onScaleChanged(scale: Float) {
        binding?.cloudTipTvTwoCl?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    override fun onBind(view: View) {
        // Posted so the container has been measured before its size is read.
        binding?.cloudTipTvTwoCl?.post {
            this.adjustSize()
        }
    }

    override fun onRelease() = Unit

    // 将内容区域固定为测量到的尺寸，取不到时使用默认尺寸
    private fun adjustSize() {
        // For example, an unmeasured 0 by 0 container ends up dp2px(298f) wide and dp2px(140f)
        // tall.
        val height = binding?.cloudTipTvTwoCl?.height?.takeIf { it > 0 }
        val width = binding?.cloudTipTvTwoCl?.width?.takeIf { it > 0 }
        binding?.cloudTipTvTwoCl?.let {
            it.setViewHeight(height ?: ScreenUtils.dp2px(140f))
        }
        binding?.cloudTipTvTwoCl?.let {
            it.setViewWidth(width ?: ScreenUtils.dp2px(298f))
        }
    }

    @SensorsDataInstrumented
    private fun onTipClick(view: View) {
        dsl.invoke()?.config?.gotoBuyPage?.invoke(enterFrom)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onPrimaryClick(view: View) {
        dsl.invoke()?.config?.playLocalRecordClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSecondaryClick(view: View) {
        dsl.invoke()?.config?.cloudCloseClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
