/*
 * Shows a timed popup pinned to the bottom of the activity's content frame and filled from
 * vasPopInfo, with a close button and an action button that opens vasPopInfo.url. show checks the
 * info, starts a countdown that rewrites the text each second, attaches the view, registers for
 * configuration changes and reports an exposure event. hide reverses this: it detaches the view,
 * cancels the timer and unregisters the callback. It runs on close, on action, when the countdown
 * ends and on switching to landscape, while closeCallback is called only from the two buttons.
 */
package app.vas.popup

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import action.ActionParams
import ui.DensityUtils.dp2px
import screen.ScreenUtils.isFastClick
import com.bumptech.glide.Glide
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.android.vas.common.R
import com.mm.android.vas.common.entity.VasPopInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class VasPopView(
    private val activity: Activity, val vasPopInfo: VasPopInfo,
    val pid: String?,
    val did: String,
    private val cid: Int?,
    private val positionId: String,
    closeCallback: () -> Unit
) {
    private val container = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
    /**
     * Inflated without a parent; show supplies FrameLayout params when it adds the view to
     * container.
     */
    private val rootView = LayoutInflater.from(activity).inflate(R.layout.pop_vas_info_layout, null)
    private val contentText: TextView = rootView.findViewById(R.id.pop_content)
    private val closeButton: ImageView = rootView.findViewById(R.id.pop_close)
    private val logoView: ImageView = rootView.findViewById(R.id.charge_logo)
    private val actionButton: TextView = rootView.findViewById(R.id.pop_button)
    private var countDownTimer: CountDownTimer? = null
    private var showing = false
    /**
     * Assigned in init, registered in show and unregistered in every hide.
     */
    private val configCallback: ComponentCallbacks

    init {
        // Consumes clicks on the popup itself
        rootView.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        closeButton.setOnClickListener {
            hide()
            closeCallback()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        actionButton.setOnClickListener {
            // The popup closes before the fast-click check, so a rapid repeat tap still hides it
            // but skips closeCallback and the action.
            hide()
            if (isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            closeCallback()
            ActionHelper.doAction(
                activity,
                vasPopInfo.url,
                ActionParams().put(
                    "enter_from",
                    positionId
                )
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        configCallback = object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // 横屏则关闭
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hide()
                }
            }

            override fun onLowMemory() {
            }
        }
    }

    private fun hide() {
        // Skips view removal when the popup is already hidden, so a repeated hide only cancels the
        // timer and unregisters again.
        if (rootView.visibility == View.VISIBLE) {
            rootView.animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom)
            rootView.visibility = View.GONE
            container.removeView(rootView)
        }
        countDownTimer?.cancel()
        activity.unregisterComponentCallbacks(configCallback)
        showing = false
    }

    val isShowing: Boolean
        get() {
            return showing
        }

    fun setButtonBackground(@DrawableRes resid: Int) {
        actionButton.setBackgroundResource(resid)
    }

    fun show() {
        // Any of these conditions makes show a no-op: no view, timer, callback or report.
        if (vasPopInfo.liveTimes <= 0 || TextUtils.isEmpty(vasPopInfo.desc) || TextUtils.isEmpty(
                vasPopInfo.url
            )
        ) {
            return
        }
        actionButton.text = vasPopInfo.buttonDesc
        if (!TextUtils.isEmpty(vasPopInfo.img))
            Glide.with(activity).load(vasPopInfo.img).into(logoView)
        // Integer division drops the remainder, so a liveTimes of 5500 shows 5s at first.
        contentText.text = vasPopInfo.desc + vasPopInfo.liveTimes / 1000 + "s"
        countDownTimer =
            object : CountDownTimer(vasPopInfo.liveTimes.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Adding 1 rounds the remaining time up. With a liveTimes of 5000, the first
                    // tick at about 4999 ms shows 4+1=5s, and the last tick shows 1s.
                    contentText.text = vasPopInfo.desc + " " + (millisUntilFinished / 1000 + 1) + "s"
                }

                override fun onFinish() {
                    hide()
                }
            }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.marginStart = dp2px(12.5f)
        layoutParams.marginEnd = dp2px(12.5f)
        layoutParams.bottomMargin = dp2px(12.5f)
        rootView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom))
        rootView.visibility = View.VISIBLE
        container.addView(rootView, layoutParams)
        activity.registerComponentCallbacks(configCallback)
        // The timer starts only after the view and callback are in place, so its onFinish hides an
        // attached view.
        countDownTimer?.start()
        // A null pid is reported as an empty string and a null cid as "0".
        val event = AndroidFeatureExpReport().setPosId(positionId)
            .setPid(pid ?: "").setDid(did)
            .setCid((cid ?: 0).toString())
            .setCarryContent(vasPopInfo.carryContent)
        event.report()

        showing = true
    }
}
