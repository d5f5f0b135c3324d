/*
 * Shows a full-screen portrait popup with a swipe-to-unlock slider and a countdown. Its wiring is
 * the same as the landscape version, except that the slider threshold is set to 1.0f. Only the
 * close icon gets a click listener. showWithCountDown sets the seconds, may lock the slider,
 * resets the bottom tip and displays the window. The caller reports results back through
 * onUnlockFailed and onUnlockSuccess, which reset the slider or change the tip.
 */
package ui.jalviria

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.ui.view.SwipeUnlockView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import popup.BasePopup

class RemoteLockVerticalPopup(
    private val context: Context,
    private val unLockListener: (Boolean) -> Unit,
    private val countDownFinishListener: () -> Unit
) : BasePopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    View.OnClickListener {

    /**
     * Inflated without a parent; becomes the content view only in showWithCountDown.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.preview_base_remote_lock_open_vertical_pop_layout, null)
    private val swipeUnlockView: SwipeUnlockView = rootView.findViewById(R.id.switch_lock)
    private val bottomTipView: TextView = rootView.findViewById(R.id.lock_bottom_tip)
    private val closeIcon: ImageView = rootView.findViewById(R.id.iv_lock_close)

    init {
        isTouchable = true
        isFocusable = true
        enableOutsideTouch(true)
        // Empty non-null background, so outside touches can dismiss the window.
        setBackgroundDrawable(BitmapDrawable())
        // Overrides the slider's default threshold for this portrait layout only.
        swipeUnlockView.setUnlockThreshold(1.0f)
        swipeUnlockView.setUnlockText(context.getText(R.string.play_unlock_remote_icon_tips).toString())
        swipeUnlockView.setOnReachThresholdListener { // Reach unlock threshold
                    // Always reports true, so the caller gets no failure signal from the slider
                    // and reports the outcome back through onUnlockFailed or onUnlockSuccess.
                    unLockListener?.invoke(true)
                }
        swipeUnlockView.setOnCountDownFinishListener { // Countdown finished
                    countDownFinishListener?.invoke()
                    // When the countdown ends, the tip returns to the default text, replacing the
                    // success tip set by onUnlockSuccess.
                    bottomTipView.text = context.getText(R.string.play_unlock_remote_icon_tips2).toString()
                }

        closeIcon.setOnClickListener(this)
    }

    fun close() {
        dismiss()
    }

    /**
     * Delegates to the slider's countdown.
     */
    fun getRemainingSeconds(): Int {
        return if (swipeUnlockView != null) swipeUnlockView.getRemainingSeconds() else 10
    }

    val isUnlocked: Boolean
        get() = if (swipeUnlockView != null) swipeUnlockView.isUnlocked() else false

    /**
     * Clears the slider; onUnlockFailed uses this.
     */
    fun resetSwipe() {
        if (swipeUnlockView != null) {
            swipeUnlockView.reset()
        }
    }

    fun enableOutsideTouch(enable: Boolean): RemoteLockVerticalPopup {
        isOutsideTouchable = enable
        return this
    }

    /**
     * Updates the countdown length without showing the window.
     */
    fun setCountDown(timer: Int) {
        swipeUnlockView.setCountDownSeconds(timer)
    }

    /**
     * False is a no-op and keeps the current tip.
     */
    fun showRemoteOperateTip(isSupportRemoteOperate: Boolean) {
        if (isSupportRemoteOperate) {
            bottomTipView.text = context.getText(R.string.play_unlock_remote_icon_tips4).toString()
        }
    }

    /**
     * Each show sets the seconds, locks the slider only when isLocked is true, and resets the tip
     * to the default text, replacing any earlier success tip.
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

    /** A locked door's slider starts locked. */
    fun setLocked(isLocked: Boolean) {
        // False does nothing, so a slider already locked stays locked.
        if (isLocked) lockSwipe()
    }

    /** The door did not open: the slider goes back for another try. */
    fun onUnlockFailed() = resetSwipe()

    /** The door opened: the tip tells the remote operation is done. */
    fun onUnlockSuccess() = showRemoteOperateTip(true)

    /**
     * Locks the slider without changing the countdown or the tip.
     */
    fun lockSwipe() {
        if (swipeUnlockView != null) {
            swipeUnlockView.lock()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only views registered in init reach this method, and close happens before tracking.
        when (v?.getId()) {
            R.id.iv_lock_close, R.id.milti_open_vertical_root, R.id.cl_lock -> close()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
