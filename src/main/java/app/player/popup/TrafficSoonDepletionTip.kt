/*
 * Shows a notice that traffic is running low, which the user can dismiss or act on. Either choice
 * stores true under showKey in the default PreferenceStore. setSkipInfo supplies the link, the
 * shared flag and that key, and it must run before a click for them to apply. onViewCreate sizes
 * the content to the screen width minus 24dp and wires the action and close buttons, and
 * applyScale scales the container.
 */
package app.player.popup

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.anim.AnimationUtil
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerTrafficSoonDelpetionLayoutBinding
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import logging.AppLogger
import storage.PreferenceStore
import screen.ScreenUtils
import ui.ViewUtils

/**
 * 流量即将耗尽提示
 */
class TrafficSoonDepletionTip : FinishActivityProtocol() {
    private var binding: MediaPlayerTrafficSoonDelpetionLayoutBinding? = null
    private var skipUrl: String = ""
    private var shared = false
    private var showKey = ""
    fun setSkipInfo(skipUrl: String, shared: Boolean, showKey: String) {
        this.skipUrl = skipUrl
        this.shared = shared
        this.showKey = showKey
    }

    override fun getLayoutId(): Int = R.layout.media_player_traffic_soon_delpetion_layout
    override fun onAttach(container: View) {
        ViewUtils.show(container)
        binding?.tvAction?.let { ViewUtils.showIf(it, !shared) }
    }

    override fun onDetach() {

    }

    override fun onViewCreate(container: View) {
        binding = MediaPlayerTrafficSoonDelpetionLayoutBinding.bind(container)
        container.findViewById<ConstraintLayout>(R.id.content)?.apply {
            // For example, on a screen 1080px wide at 3x density the width is 1080 - 72 = 1008px.
            ViewUtils.setWidth(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24f))
        }
        binding?.tvAction?.setOnClickListener {
            // In shared sessions a click neither opens the link nor writes showKey.
            if (shared) {
                return@setOnClickListener
            }
            val activity = if (it.context is Activity) it.context as Activity else null
            if (activity != null) {
                AppLogger.getLogger().log("TrafficDepletionCall skipUrl:$skipUrl  activity:$activity")
                // The view is hidden only when the action reports success. On failure it stays
                // visible.
                ActionHelper.doAction(activity, skipUrl, object : Callback<Any> {
                    override fun onSuccess(t: Any) {
                        ViewUtils.hide(container)
                    }

                    override fun onFail(code: String?, msg: String?) {
                    }
                })
            }
            // showKey is written right after doAction is called, whatever its outcome, and also
            // when the context is not an Activity.
            PreferenceStore.getDefault().putBoolean(showKey, true)
        }
        // Closing hides the view at once and records the same showKey flag as the action button.
        container.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            ViewUtils.hide(container)
            PreferenceStore.getDefault().putBoolean(showKey, true)
        }
    }

    override fun applyScale(scale: Float) {
        super.applyScale(scale)
        binding?.clContainer?.let { AnimationUtil.scaleView(it, scale) }
    }
}
