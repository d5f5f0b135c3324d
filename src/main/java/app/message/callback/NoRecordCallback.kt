/*
 * Shows the no-record message with a help link whose visibility comes from isShow. Tapping the
 * link fetches the builder through dsl at click time and calls its noRecordHelpClick hook when
 * present. onBind reapplies the flag, so the link state survives rebinding.
 */
package app.message.callback

import android.view.View
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import utils.setVisible
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageNoRecordCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 无(云)录像回调
 */
internal class NoRecordCallback(private val dsl: () -> MessageCoverBuilder?) : BaseWindowPart() {

    private var binding: MessageNoRecordCallbackBinding? = null
    /**
     * Defaults to showing the help link.
     */
    private var isShow = true

    override fun onViewReady(view: View) {
        binding = MessageNoRecordCallbackBinding.bind(view)

        binding?.tvNoRecordHelp?.setOnClickListener { onCloseClick(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_no_record_callback
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        // Scales only the message block, not the whole part.
        binding?.llNoRecord?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    override fun onBind(view: View) {
        binding?.tvNoRecordHelp?.setVisible(isShow)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        // 播放(云)录像更多帮助
        dsl.invoke()?.config?.noRecordHelpClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Updates the link at once when the view is bound. Before onViewReady the binding is null, so
     * only the flag is kept until onBind applies it.
     */
    fun setShow(isShow: Boolean): NoRecordCallback {
        this.isShow = isShow
        binding?.tvNoRecordHelp?.setVisible(isShow)
        return this
    }

    override fun onRelease() = Unit

}
