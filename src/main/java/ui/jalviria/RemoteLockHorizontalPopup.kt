/*
 * Shows a full-screen landscape popup with a swipe-to-unlock slider driven by a countdown. init
 * links the slider to the caller. Reaching the slider's threshold calls unLockListener with true.
 * When the countdown ends, countDownFinishListener runs and the bottom tip goes back to its
 * default text. showWithCountDown sets the seconds, may lock the slider, resets the tip and
 * displays the window. The other methods read or change slider state while the popup is open.
 * Close taps on the icon, root or landscape container dismiss it.
 */
package ui.jalviria

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.ui.view.SwipeUnlockView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import popup.BasePopup

class RemoteLockHorizontalPopup(
    private val context: Context,
    private val unLockListener: (Boolean) -> Unit,
    private val countDownFinishListener: () -> Unit
) : BasePopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    View.OnClickListener {

    /**
     * Inflated without a parent and used as content only when showWithCountDown runs.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.preview_base_remote_lock_open_horizontal_pop_layout, null)
    private val swipeUnlockView: SwipeUnlockView = rootView.findViewById(R.id.switch_lock)
    private val bottomTipView: TextView = rootView.findViewById(R.id.lock_bottom_tip)
    private val closeIcon: ImageView = rootView.findViewById(R.id.iv_lock_close)
    private val rootLayout: LinearLayout = rootView.findViewById(R.id.milti_open_horizontal_root)
    private val landscapeLayout: ConstraintLayout = rootView.findViewById(R.id.cl_lock_land)

    init {
        isTouchable = true
        isFocusable = true
        enableOutsideTouch(true)
        // Empty non-null background, so outside touches can dismiss the window.
        setBackgroundDrawable(BitmapDrawable())
        // This popup keeps the slider's default unlock threshold, unlike the vertical variant,
        // which sets 1.0f.
        swipeUnlockView.setUnlockText(context.getText(R.string.play_unlock_remote_icon_tips).toString())
        swipeUnlockView.setOnReachThresholdListener { // Reach unlock threshold
                    unLockListener?.invoke(true)
                }
        swipeUnlockView.setOnCountDownFinishListener { // Countdown finished
                    countDownFinishListener?.invoke()
                    // After the countdown ends, the tip is reset to the same text
                    // showWithCountDown sets, replacing any remote-operation tip shown earlier.
                    bottomTipView.text = context.getText(R.string.play_unlock_remote_icon_tips2).toString()
                }

        closeIcon.setOnClickListener(this)
        rootLayout.setOnClickListener(this)
        landscapeLayout.setOnClickListener(this)
    }

    fun close() {
        dismiss()
    }

    /**
     * Delegates to the slider's own countdown state.
     */
    fun getRemainingSeconds(): Int {
        return if (swipeUnlockView != null) swipeUnlockView.getRemainingSeconds() else 10
    }

    /**
     * Delegates to the slider's unlocked state.
     */
    val isUnlocked: Boolean
        get() = if (swipeUnlockView != null) swipeUnlockView.isUnlocked() else false

    /**
     * Puts the slider back to its starting state, for example so the user can swipe again.
     */
    fun resetSwipe() {
        if (swipeUnlockView != null) {
            swipeUnlockView.reset()
        }
    }

    fun enableOutsideTouch(enable: Boolean): RemoteLockHorizontalPopup {
        isOutsideTouchable = enable
        return this
    }

    /**
     * Changes the countdown length without showing the popup or touching the tip text.
     */
    fun setCountDown(timer: Int) {
        swipeUnlockView.setCountDownSeconds(timer)
    }

    /**
     * Only true changes the tip; false leaves whatever text is there now.
     */
    fun showRemoteOperateTip(isSupportRemoteOperate: Boolean) {
        if (isSupportRemoteOperate) {
            bottomTipView.text = context.getText(R.string.play_unlock_remote_icon_tips4).toString()
        }
    }

    /**
     * The countdown is set before the optional lock, and the tip is always reset. A tip set
     * earlier by showRemoteOperateTip is therefore overwritten on each show. With isLocked false,
     * the slider keeps its current lock state.
     */
    fun showWithCountDown(view: View, timer: Int, isLocked: Boolean) {
        swipeUnlockView.setCountDownSeconds(timer)
        if (isLocked) {
            swipeUnlockView.lock()
        }
        bottomTipView.text = context.getText(R.string.play_unlock_remote_icon_tips2).toString()
        contentView = rootView
        showAtLocation(view, Gravity.END or Gravity.TOP, 0, 0)
    }

    /**
     * Locks the slider without touching the countdown or the tip.
     */
    fun lockSwipe() {
        if (swipeUnlockView != null) {
            swipeUnlockView.lock()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only these three ids close; other clicks fall through to tracking alone.
        when (v?.getId()) {
            R.id.iv_lock_close, R.id.milti_open_horizontal_root, R.id.cl_lock_land -> close()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
