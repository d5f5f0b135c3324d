/*
 * Shows a tip card with a message and a learn-more link, and routes clicks to callbacks fetched
 * through the builder supplier given at construction. Text from setContent or setContentAndButton
 * is kept in fields and applied in onBind, with string resources as defaults when empty. After
 * each bind the card's measured size is pinned on a later layout pass, and scale changes scale
 * that card.
 */
package app.message.callback

import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.log.impl.MessageKeys
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageNoSdcardAndImsprotectTipCallbackBinding
import app.util.BooleanUtils
import ui.DensityUtils
import ui.ViewUtils
import android.view.View
import android.widget.LinearLayout
import screen.ScreenUtils

/**
 * 安心操作 + 云录
 */
internal class NoSdcardImsProtectTipCallback(private val dsl: () -> MessageCoverBuilder?) :
    BaseCallback() {
    private var binding: MessageNoSdcardAndImsprotectTipCallbackBinding? =
        null
    private var contentText = ""
    private var textColor = R.color.c72
    private var buttonText = ""
    override fun getLayoutRes(): Int {
        return R.layout.message_no_sdcard_and_imsprotect_tip_callback
    }

    override fun onViewReady(view: View) {
        binding =
            MessageNoSdcardAndImsprotectTipCallbackBinding.bind(view)
        // Fills the default tip right away, so the card has text before the first bind.
        binding?.tipTv?.text = view.context.getString(
            R.string.play_events_no_recordings_service_tips,
            view.context.getString(R.string.common_me_imou_protect)
        )
        binding?.learnMoreTv?.setOnClickListener {
            // The builder is fetched on each click, so a null builder or a missing callback makes
            // the click do nothing.
            dsl.invoke()?.config?.gotoBuyPage?.invoke(enterFrom)
        }
        binding?.cloudCloseView?.setOnClickListener {
            dsl.invoke()?.config?.cloudCloseClick?.invoke()
        }
    }

    override fun onRelease() {}

    override fun onBind(view: View) {
        binding?.tipTv?.text =
            if (contentText.isEmpty()) view.context.getString(
                R.string.play_events_no_recordings_service_tips,
                view.context.getString(R.string.common_me_imou_protect)
            ) else contentText
        binding?.learnMoreTv?.text =
            if (buttonText.isEmpty()) view.context.getString(R.string.common_learn_more_button) else buttonText
        // Posted because width and height are only known after layout, and read here they would
        // still be zero on a first layout.
        binding?.clContent?.post(Runnable { this.adjustContentSize() })
    }

    /**
     * 调整ClContent大小
     */
    private fun adjustContentSize() {
        // Copies the measured size back into the view as fixed width and height.
        val height = binding?.clContent?.height
        val width = binding?.clContent?.width
        binding?.clContent?.let { ViewUtils.setHeight(it, height ?: ScreenUtils.dp(140f)) }
        binding?.clContent?.let { ViewUtils.setWidth(it, width ?: ScreenUtils.dp(330f)) }
        MessageKeys.mediaMessageBase.info("clContent height " + binding?.clContent?.height)
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.clContent?.let { AnimationUtil.scaleView(it, scale) }
    }

    /**
     * Reads view with a non-null assertion once the card's layout params are found, so call it
     * after the view exists. It changes margins only when the card sits in a LinearLayout, and
     * margin 16 sets 16 dp, converted to pixels, on both left and right.
     */
    fun setHorizontalMargin(margin: Float): NoSdcardImsProtectTipCallback {
        val layoutParams = binding?.clContent?.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            val left: Int = DensityUtils.dpToPx(
                view!!.context, margin
            )
            val right: Int = DensityUtils.dpToPx(
                view!!.context, margin
            )
            layoutParams.setMargins(left, 0, right, 0)
            binding?.clContent?.layoutParams = layoutParams
        }
        return this
    }

    fun setContent(content: CharSequence): NoSdcardImsProtectTipCallback {
        // Kept until the next onBind, where an empty string falls back to the default tip.
        contentText = content.toString()
        return this
    }

    fun setContentAndButton(content: String?, btnContent: String?): NoSdcardImsProtectTipCallback {
        // Stores both texts, and an empty value makes onBind use the matching default resource
        // string.
        contentText = BooleanUtils.nonNull(content)
        buttonText = BooleanUtils.nonNull(btnContent)
        return this
    }
}
