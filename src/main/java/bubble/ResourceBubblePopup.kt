/*
 * Shows a full-screen bubble inside the activity's content view, with a message, button label and
 * drawable icon supplied by the caller, and can count down and close itself. The layout is
 * inflated once at construction, and its child views use this object as their click listener. show
 * fills the views, attaches the layout and starts a ResourceBubbleTimer, which rewrites the
 * seconds on each tick and calls dismiss when time runs out. Cancel and submit clicks are reported
 * through ClickReporter, and submit also runs the entity's link action. Each exit goes through
 * dismiss, which stops the timer, detaches the view and notifies onDismissCallback.
 */
package bubble

import action.ActionParams
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import functions.Consumer
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.entity.ResourceKeyBubbleEntity
import com.lc.activities.pop.R
import com.lc.lib.dispatch.util.ActionHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference
import popup.Dismissible
import report.ClickReporter
import ui.ViewUtils

class ResourceBubblePopup(
    private val activity: FragmentActivity,
    private val dataInfo: ResourceKeyBubbleEntity,
    private val contentText: String,
    private val submitText: String,
    private val iconResId: Int,
    private val reportParams: ActivityPopClickReportParams?,
    private val onDismissCallback: Consumer<in Dismissible, Unit>?
) : View.OnClickListener, Dismissible {

    /**
     * Looked up once at construction. When it is null, show only makes the view visible without
     * attaching it, and dismiss skips removal.
     */
    private val container: ViewGroup? = activity.findViewById(android.R.id.content)
    /**
     * Passing container with attachToRoot false lets the inflater build layout params from it
     * without adding the view; show does the attaching.
     */
    private val contentView: View = activity.layoutInflater.inflate(R.layout.bubble_standard_pop, container, false)

    private var bgLayout: ConstraintLayout? = null
    private var cancelIcon: ImageView? = null
    private var iconView: ImageView? = null
    private var contentTextView: TextView? = null
    private var submitView: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        // findViewById returns null for an id missing from the layout, so every later use of these
        // views goes through a safe call.
        bgLayout = contentView.findViewById(R.id.cl_bubble_bg)
        cancelIcon = contentView.findViewById(R.id.iv_bubble_cancel)
        iconView = contentView.findViewById(R.id.iv_bubble_img)
        contentTextView = contentView.findViewById(R.id.tv_bubble_content)
        submitView = contentView.findViewById(R.id.tv_submit)
        bgLayout?.setOnClickListener(this)
        cancelIcon?.setOnClickListener(this)
        submitView?.setOnClickListener(this)
    }

    private fun showContent() {
        // With a duration of 5, the text starts as contentText, four spaces, then "5" and the
        // second_unit string. Later ticks replace only the number.
        if (dataInfo.displayDurationTime > 0) {
            val countdownText = dataInfo.displayDurationTime.toString() + activity.getString(R.string.second_unit)
            contentTextView?.let {
                it.text = "$contentText    $countdownText"
                return
            }
        } else {
            contentTextView?.text = contentText
        }
    }

    private fun startCountdown() {
        if (dataInfo.displayDurationTime <= 0) {
            return
        }
        // Cancelling any earlier timer stops a repeated show from running two countdowns that
        // would both rewrite the text and dismiss.
        countDownTimer?.cancel()
        // The timer holds the popup only weakly, so a pending countdown does not keep it
        // reachable. If the popup is collected, ticks and finish do nothing.
        val weakReference = WeakReference(this)
        // Multiplying by a Long literal gives milliseconds as a Long, so 5 becomes 5000.
        countDownTimer = ResourceBubbleTimer(dataInfo.displayDurationTime * 1000L, weakReference)
            .apply { start() }
    }

    /**
     * Called from a click or from the timer's finish. The callback fires on every call, including
     * a second call after the view is already gone.
     */
    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null
        ViewUtils.hide(contentView)
        // Removal needs an attached container and a parent, so dismissing a popup that was never
        // shown leaves the hierarchy untouched.
        if (container != null && container.isAttachedToWindow) {
            if (contentView.parent != null) {
                container.removeView(contentView)
            }
        }
        onDismissCallback?.invoke(this)
    }

    fun show() {
        ViewUtils.show(contentView)
        // While the container is detached, nothing is filled or attached and no timer starts.
        if (container != null && container.isAttachedToWindow) {
            // -1 for both dimensions is MATCH_PARENT, so the bubble layer covers the whole content
            // area.
            val params = LinearLayout.LayoutParams(-1, -1)
            submitView?.text = submitText
            submitView?.let { ViewUtils.show(it) }
            showContent()
            // 0 means no icon, and in that case the image is cleared so an earlier drawable does
            // not linger.
            if (iconResId != 0) {
                iconView?.setImageResource(iconResId)
                iconView?.let { ViewUtils.show(it) }
            } else {
                iconView?.setImageDrawable(null)
                iconView?.invalidate()
            }
            // Removing first (a no-op when the view is not a child) prevents ViewGroup from
            // throwing when show runs again on a view that already has a parent.
            container.removeView(contentView)
            container.addView(contentView, params)
            startCountdown()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val id = v?.id
        // Cancel reports and closes. The submit ids report, open linkUrl with eventId as
        // enter_from, then close. Any other id only reaches the tracking call.
        if (id == R.id.iv_bubble_cancel) {
            ClickReporter.instance.reportCancel(reportParams)
            dismiss()
        } else if (id != R.id.tv_submit && id != R.id.cl_bubble_content) {
        } else {
            ClickReporter.instance.reportSubmit(reportParams)
            ActionHelper.execute(
                activity,
                dataInfo.linkUrl,
                ActionParams().put("enter_from", dataInfo.eventId)
            )
            dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Updates the remaining seconds once per second and dismisses the popup when time is up.
    class ResourceBubbleTimer(
        millisInFuture: Long,
        private val reference: WeakReference<ResourceBubblePopup>
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onFinish() {
            reference.get()?.dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 4999 ms left shows as 4.
            val remainingSeconds = (millisUntilFinished / 1000L).toInt()
            val popup = reference.get()
            if (popup != null) {
                popup.updateCountdownText(remainingSeconds)
                return
            }
        }
    }

    companion object

    private fun updateCountdownText(seconds: Int) {
        // Keeps contentText fixed and swaps in the new seconds, matching the layout showContent
        // first wrote.
        val countdownText = "$seconds${activity.getString(R.string.second_unit)}"
        contentTextView?.text = "$contentText    $countdownText"
    }
}
