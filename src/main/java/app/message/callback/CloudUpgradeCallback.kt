/*
 * Shows a cloud upgrade prompt whose text, target action and visibility are fed in through
 * configure before binding. onViewReady binds the layout and wires the action button and the
 * container, and onBind applies the stored state and then pins the container size after layout.
 * Tapping the button runs the stored url as an action on the current activity, tagged with
 * enterFrom. A failed action shows a load-failed toast.
 */
package app.message.callback

import android.view.View
import utils.ActivityStack
import app.anim.AnimationUtil
import app.ext.orDefault
import app.ext.setViewHeight
import app.ext.setViewWidth
import utils.setVisible
import app.alarm.log.LogHolder as MessageLog
import action.ActionParams
import toast.ToastUtils
import screen.ScreenUtils
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageCloudUpgradeCallbackBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CloudUpgradeCallback : BaseCallback() {

    private var binding: MessageCloudUpgradeCallbackBinding? = null

    /**
     * Read in onBind to show or hide the whole view, and only configure changes it.
     */
    var isShow = false
        private set
    private var desc: String = ""
    private var url: String = ""

    override fun onViewReady(view: View) {
        binding = MessageCloudUpgradeCallbackBinding.bind(view)

        binding?.btnAction?.setOnClickListener { onActionClick(it) }
        binding?.clContainer?.setOnClickListener { onIconClick(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.message_cloud_upgrade_callback
    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.clContainer?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    override fun onBind(view: View) {
        view.setVisible(isShow)
        binding?.tvDesc?.text = desc
        // Posted so the size is read after layout, when width and height are no longer 0.
        binding?.clContainer?.post {
            adjustSize()
        }
    }

    override fun onRelease() = Unit

    // 将内容区域固定为测量到的尺寸，取不到时使用默认尺寸
    private fun adjustSize() {
        // A size of 0 means the view is not measured yet. takeIf turns it into null so the dp
        // default applies, e.g. a width of 0 becomes dp2px(265f).
        val height = binding?.clContainer?.height?.takeIf { it > 0 }
        val width = binding?.clContainer?.width?.takeIf { it > 0 }
        binding?.clContainer?.let {
            it.setViewHeight(height ?: ScreenUtils.dp2px(97f))
        }
        binding?.clContainer?.let {
            it.setViewWidth(width ?: ScreenUtils.dp2px(265f))
        }
        MessageLog.logger.info("popClUpgrade height ${binding?.clContainer?.height}")
    }

    /**
     * Only stores state, which reaches the view at the next onBind. A null desc or url is replaced
     * through orDefault.
     */
    fun configure(isShow: Boolean, desc: String?, url: String?): CloudUpgradeCallback {
        this.isShow = isShow
        this.desc = desc.orDefault()
        this.url = url.orDefault()
        return this
    }

    @SensorsDataInstrumented
    private fun onActionClick(view: View) {
        ActionHelper.doAction(
            ActivityStack.currentActivity(),
            url,
            ActionCallback(),
            ActionParams().put("enter_from", enterFrom)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onIconClick(view: View) {
        // 只消费点击事件
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A successful action is ignored, and only a failure gives the user feedback.
     */
    class ActionCallback : Callback<Any> {
        override fun onSuccess(o: Any?) {

        }

        override fun onFail(code: String, message: String) {
            ToastUtils.show(R.string.device_manager_load_failed)
        }
    }
}
