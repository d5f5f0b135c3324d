/*
 * Shows the no-linked-record message with a help link whose visibility is kept in isShow and
 * applied on each onBind. Tapping the link looks up the current builder through dsl at click time
 * and calls its noLinkRecordHelpClick hook if one is set. A null builder or hook makes the tap do
 * nothing beyond the click tracking.
 */
package app.message.callback

import android.view.View
import app.action.MessageCoverBuilder
import app.anim.AnimationUtil
import app.base.BaseWindowPart
import utils.setVisible
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageNoLinkedRecordCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 无关联(云)录像回调
 */
internal class NoLinkedRecordCallback(private val dsl: () -> MessageCoverBuilder?) :
    BaseWindowPart() {

    private var binding: MessageNoLinkedRecordCallbackBinding? = null
    /**
     * Defaults to showing the help link.
     */
    private var isShow = true

    override fun onViewReady(view: View) {
        binding = MessageNoLinkedRecordCallbackBinding.bind(view)
        binding?.tvNoLinkedRecordHelp?.setOnClickListener { onCloseClick(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_no_linked_record_callback
    }

    /**
     * Scales only the message block, not the whole part.
     */
    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.llNoLinkedRecord?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    override fun onBind(view: View) {
        binding?.tvNoLinkedRecordHelp?.setVisible(isShow)
    }

    /**
     * Only stores the flag and does not touch the view, unlike NoRecordCallback, so a change shows
     * up at the next onBind.
     */
    fun setShow(isShow: Boolean): NoLinkedRecordCallback {
        this.isShow = isShow
        return this
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        // 播放(云)录像更多帮助
        dsl.invoke()?.config?.noLinkRecordHelpClick?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onRelease() = Unit

}
