/*
 * Shows a portrait cloud storage tip made of a message followed by a buy-now text, with the last
 * four characters styled as a link. Tapping the tip calls gotoBuyPage with enterFrom and then
 * showPlayFinishAttach, while the close icon calls only showPlayFinishAttach. isShowTip decides
 * during view setup whether an icon is drawn at the end of the tip. onBind pins the content size
 * after layout. Hooks are read through dsl at click time, so a null builder or hook does nothing.
 */
package app.message.callback

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.ext.setViewHeight
import app.ext.setViewWidth
import screen.ScreenUtils
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessagePortaitCloudCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class PortraitCloudCallback(
    private val isShowTip: Boolean,
    private val dsl: () -> MessageCoverBuilder?
) : BaseCallback() {

    private var binding: MessagePortaitCloudCallbackBinding? = null

    override fun onViewReady(view: View) {
        binding = MessagePortaitCloudCallbackBinding.bind(view)

        // The two strings are joined with a space, and the spans below treat the last four
        // characters as the buy-now part.
        val tip = view.context.getString(R.string.playback_module_cloud_tip) + " " + view.context.getString(R.string.sweeper_consumables_txt_buynow)
        val spannable = SpannableString(tip)
        // For example, in a 20-character tip, characters 0 to 16 get the first color, and
        // characters 16 to 20 get the second color plus an underline.
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, spannable.length - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#F18D00")), spannable.length - 4, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), spannable.length - 4, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding?.cloudTipTv?.text = spannable
        binding?.cloudTipTv?.setOnClickListener { onTipClick(it) }
        binding?.ivCloseCloudTip?.setOnClickListener { onBuyClick(it) }
        // Set only once here, so isShowTip cannot change the tip after the view is ready. The
        // drawable goes at the end of the text with its intrinsic bounds.
        if (isShowTip) {
            binding?.cloudTipTv?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(view.context, R.drawable.video_service_img_yuncun), null
            )
        } else {
            // Passing all nulls clears any drawable the layout may have set.
            binding?.cloudTipTv?.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_portait_cloud_callback
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.content?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    override fun onBind(view: View) {
        // Posted so the measured size is read after layout.
        binding?.content?.post {
            this.adjustSize()
        }
    }

    override fun onRelease() = Unit

    // 将内容区域固定为测量到的尺寸，取不到时使用默认尺寸
    private fun adjustSize() {
        // Uses the same fallback as CloudUpgradeCallback, so an unmeasured height of 0 becomes
        // dp2px(97f).
        val height = binding?.content?.height?.takeIf { it > 0 }
        val width = binding?.content?.width?.takeIf { it > 0 }
        binding?.content?.let {
            it.setViewHeight(height ?: ScreenUtils.dp2px(97f))
        }
        binding?.content?.let {
            it.setViewWidth(width ?: ScreenUtils.dp2px(265f))
        }
    }

    @SensorsDataInstrumented
    private fun onTipClick(view: View) {
        // Both hooks are fetched fresh from dsl, and either one can be missing without affecting
        // the other.
        dsl.invoke()?.config?.gotoBuyPage?.invoke(enterFrom)
        dsl.invoke()?.config?.showPlayFinishAttach?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onBuyClick(view: View) {
        dsl.invoke()?.config?.showPlayFinishAttach?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
