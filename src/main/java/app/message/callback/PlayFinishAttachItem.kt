/*
 * Shows previous, next and replay controls over finished playback, and routes taps to callbacks on
 * the builder that dsl returns at click time. Enabled and visible states are kept in fields, so
 * setters called before onViewReady still take effect when onBind runs. Once bound, setShow and
 * setNavEnabled also update the views at once. Each handler invokes its callback and then reports
 * the click to the tracking helper.
 */
package app.message.callback

import android.view.View
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import app.util.isSystemPortrait
import utils.setVisible
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessagePlayFinishAttachCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PlayFinishAttachItem(private val dsl: () -> MessageCoverBuilder?) : BaseWindowPart() {
    private var binding: MessagePlayFinishAttachCallbackBinding? = null

    private var preEnabled = true
    private var nextEnabled = true
    private var showFlag = true

    override fun getLayoutRes(): Int {
        return R.layout.message_play_finish_attach_callback
    }

    override fun onViewReady(view: View) {
        binding = MessagePlayFinishAttachCallbackBinding.bind(view)
        binding?.leftIv?.setOnClickListener {
            onLeftClick(it)
        }
        binding?.rightIv?.setOnClickListener {
            onRightClick(it)
        }
        binding?.replayView?.setOnClickListener {
            onExtraClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onLeftClick(v: View) {
        // Which arrow means previous depends on orientation: in portrait leftIv fires
        // nextPlayClick, and in landscape it fires previousPlayClick; onRightClick mirrors this.
        if (v.context.isSystemPortrait()) {
            //竖屏
            dsl()?.callback?.nextPlayClick?.invoke()
        } else {
            //横屏
            dsl()?.callback?.previousPlayClick?.invoke()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onRightClick(v: View) {
        if (v.context.isSystemPortrait()) {
            //竖屏
            dsl()?.callback?.previousPlayClick?.invoke()
        } else {
            //横屏
            dsl()?.callback?.nextPlayClick?.invoke()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onExtraClick(v: View) {
        dsl()?.callback?.replayClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Replays the stored flags onto freshly bound views, with leftIv taking preEnabled and rightIv
     * taking nextEnabled.
     */
    override fun onBind(view: View) {
        binding?.leftIv?.isEnabled = preEnabled
        binding?.rightIv?.isEnabled = nextEnabled
        binding?.rightIv?.setVisible(showFlag)
        binding?.leftIv?.setVisible(showFlag)
    }

    override fun onRelease() {

    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.playFinishLayout?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    /**
     * Hides or shows both arrows together; replayView is not affected.
     */
    fun setShow(isShow: Boolean): PlayFinishAttachItem {
        showFlag = isShow
        binding?.rightIv?.setVisible(isShow)
        binding?.leftIv?.setVisible(isShow)
        return this
    }

    /**
     * Stores the flags for the next onBind and applies them now if already bound. For example,
     * (false, true) disables leftIv and keeps rightIv enabled.
     */
    fun setNavEnabled(isPreEnabled: Boolean, isNextEnabled: Boolean): PlayFinishAttachItem {
        preEnabled = isPreEnabled
        nextEnabled = isNextEnabled
        binding?.rightIv?.isEnabled = isNextEnabled
        binding?.leftIv?.isEnabled = isPreEnabled
        return this
    }
}
