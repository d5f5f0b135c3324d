/*
 * Shows the same full-screen bubble layout over the activity's content view, but takes the
 * message, button label, icon URL, link and duration from a StandardBubbleEntity. Construction
 * inflates the layout and wires its clicks to this object. show fills the views, attaches the
 * layout and starts a StandardBubbleTimer, which refreshes the seconds and dismisses at zero.
 * Clicks report through ClickReporter, and submit also runs the entity's link action before
 * dismissing. dismiss cancels the timer, detaches the view and hands this popup to
 * onDismissCallback.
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
import com.android.lc.activities.pop.template.entity.StandardBubbleEntity
import com.lc.activities.pop.R
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.dispatch.util.ActionHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference
import popup.Dismissible
import report.ClickReporter
import ui.ViewUtils

class StandardBubblePopup(
    private val activity: FragmentActivity,
    private val dataInfo: StandardBubbleEntity,
    private val reportParams: ActivityPopClickReportParams?,
    private val onDismissCallback: Consumer<in Dismissible, Unit>?
) : View.OnClickListener, Dismissible {

    /**
     * Resolved once at construction. If it is null, the popup is never attached, and dismiss still
     * runs its callback.
     */
    private val container: ViewGroup? = activity.findViewById(android.R.id.content)
    private val contentView: View = activity.layoutInflater.inflate(R.layout.bubble_standard_pop, container, false)

    private var bgLayout: ConstraintLayout? = null
    private var cancelIcon: ImageView? = null
    private var iconView: ImageView? = null
    private var contentTextView: TextView? = null
    private var submitView: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    init {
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
        // A null guideContent becomes "", so the shown text never contains the word null.
        val mainText = dataInfo.guideContent ?: ""
        if (dataInfo.displayDurationTime > 0) {
            val countdownText = dataInfo.displayDurationTime.toString() + activity.getString(R.string.second_unit)
            contentTextView?.let {
                it.text = "$mainText    $countdownText"
                return
            }
        } else {
            contentTextView?.text = mainText
        }
    }

    private fun startCountdown() {
        // A duration of zero or less means the bubble stays until it is clicked, and no timer is
        // created.
        if (dataInfo.displayDurationTime <= 0) {
            return
        }
        // A second show restarts the countdown from the full duration instead of adding another
        // timer.
        countDownTimer?.cancel()
        val weakReference = WeakReference(this)
        // The weak reference lets the popup be collected while the timer is still pending. The
        // duration is converted to milliseconds, so 3 becomes 3000.
        countDownTimer = StandardBubbleTimer(dataInfo.displayDurationTime * 1000L, weakReference)
            .apply { start() }
    }

    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null
        ViewUtils.hide(contentView)
        // Both checks must hold before removeView runs. The hide above happens regardless.
        if (container != null && container.isAttachedToWindow) {
            if (contentView.parent != null) {
                container.removeView(contentView)
            }
        }
        onDismissCallback?.invoke(this)
    }

    fun show() {
        ViewUtils.show(contentView)
        if (container != null && container.isAttachedToWindow) {
            val params = LinearLayout.LayoutParams(-1, -1)
            // A null or empty buttonContent hides the submit button; otherwise the button is
            // filled and shown.
            if (dataInfo.buttonContent.isNullOrEmpty()) {
                submitView?.let { ViewUtils.hide(it) }
            } else {
                submitView?.text = dataInfo.buttonContent
                submitView?.let { ViewUtils.show(it) }
            }
            showContent()
            // The icon is loaded from dataInfo.iconUrl through ImageLoader2 rather than from a
            // resource id.
            iconView?.let { ImageLoader2.load(dataInfo.iconUrl, it) }
            // Detaching before adding keeps a repeated show from adding a view that already has a
            // parent.
            container.removeView(contentView)
            container.addView(contentView, params)
            // Runs after showContent, so the first tick overwrites text that already carries the
            // starting seconds.
            startCountdown()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val id = v?.id
        // Cancel reports and closes without running the link. Only tv_submit and cl_bubble_content
        // run the action.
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
        // Runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Updates the remaining seconds once per second and dismisses the popup when time is up.
    class StandardBubbleTimer(
        millisInFuture: Long,
        private val reference: WeakReference<StandardBubblePopup>
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onFinish() {
            // A popup that has already been collected is skipped, so nothing is dismissed and the
            // callback does not fire.
            reference.get()?.dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The value truncates, so 2500 ms remaining displays as 2.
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
        // Uses the same fallback as showContent, so a null guideContent stays blank across ticks.
        val mainText = dataInfo.guideContent ?: ""
        val countdownText = "$seconds${activity.getString(R.string.second_unit)}"
        contentTextView?.text = "$mainText    $countdownText"
    }
}
