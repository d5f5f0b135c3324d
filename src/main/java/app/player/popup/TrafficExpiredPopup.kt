/*
 * Shows a tip about soon-expiring traffic, sized to the screen width minus 24dp. Its action button
 * runs the configured skip URL, and its close button hides the tip. The close button, and the
 * action button when not shared, write a true flag under showKey in PreferenceStore. setSkipConfig
 * must run before any click, because the listeners read the fields at click time. In shared mode
 * the action button is hidden and its clicks do nothing.
 */
package app.player.popup

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.anim.AnimationUtil
import logging.AppLogger
import storage.PreferenceStore
import screen.ScreenUtils
import ui.ViewUtils
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerTrafficSoonExpiredLayoutBinding
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper

class TrafficExpiredPopup : TrafficBaseTip() {

    private var skipUrl: String = ""
    private var showKey: String = ""

    private var shared: Boolean = false
    private var binding: MediaPlayerTrafficSoonExpiredLayoutBinding? = null

    fun setSkipConfig(skipUrl: String, isShared: Boolean, showKey: String) {
        this.skipUrl = skipUrl
        this.shared = isShared
        this.showKey = showKey
    }

    override fun getLayoutId(): Int = R.layout.media_player_traffic_soon_expired_layout

    override fun onViewCreated(root: View) {
        binding = MediaPlayerTrafficSoonExpiredLayoutBinding.bind(root)
        root.findViewById<ConstraintLayout>(R.id.content)?.apply {
            ViewUtils.setWidth(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24f))
        }
        // In shared mode the click returns before the flag is written; otherwise the flag is
        // written even when the context is not an Activity and no action runs.
        binding?.tvAction?.setOnClickListener { v ->
            if (shared) {
                return@setOnClickListener
            }
            (v.context as? Activity)?.let { activity ->
                AppLogger.logger().log("TrafficSoonExpiredCall skipUrl:$skipUrl  activity:$activity")
                ActionHelper.doAction(
                    activity,
                    skipUrl,
                    SkipCallback(root)
                )
            }
            PreferenceStore.getInstance().putBoolean(showKey, true)
        }
        root.findViewById<View>(R.id.iv_close)?.let {
            it.setOnClickListener {
                ViewUtils.hide(root)
                PreferenceStore.getInstance().putBoolean(showKey, true)
            }
        }
    }

    /**
     * Hides the tip only when the action succeeds; a failure leaves it shown.
     */
    private class SkipCallback(private val view: View) : Callback<Any> {

        override fun onSuccess(data: Any?) {
            ViewUtils.hide(view)
        }

        override fun onFail(code: String, message: String) {

        }

    }

    override fun onScaleChanged(scale: Float) {
        super.onScaleChanged(scale)
        binding?.clContainer?.let {
            AnimationUtil.applyScale(it, scale)
        }
    }

    /**
     * Each time the tip is shown, the action button's visibility is set again from the shared
     * flag.
     */
    override fun updateVisibility(root: View) {
        ViewUtils.show(root)
        binding?.tvAction?.let {
            ViewUtils.setVisible(it, !shared)
        }
    }

    override fun onRelease() {

    }

}
