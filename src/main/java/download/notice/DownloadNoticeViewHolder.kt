/*
 * Shows a download notice whose leading text is plain and whose trailing text is a tappable link,
 * then slides the notice off screen. The init block inflates the layout, builds the styled text
 * and registers one DelayedAction under a fixed tag. updateBottomMargin, and setOffset which
 * forwards to it, moves the notice and then restarts that action. Each restart cancels any running
 * slide, resets the offset and shows the root view again; on timeout the notice animates out and
 * the root view is hidden once the slide ends.
 */
package download.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mm.lc.baseplaymodule.R
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.mine.filemanager.FileManagerHolder
import appcontext.AppContextHolder
import ui.ViewUtils
import screen.ScreenUtils
import utils.ActivityStack

class DownloadNoticeViewHolder(private val inflater: LayoutInflater, container: ViewGroup?) {
    private val noticeLayout: ViewGroup
    private val noticeText: TextView
    /**
     * Holds only the single action keyed by ShowThumbImage_TAG; updateBottomMargin looks it up
     * here to restart it.
     */
    private val timers = HashMap<String, DelayedAction>()
    /**
     * Kept so that the next onStart can cancel a slide that is still running.
     */
    private var slideAnimator: ObjectAnimator? = null
    val rootView: View
    var mClickListener: View.OnClickListener? = null

    init {
        this.rootView = inflater.inflate(R.layout.download_notice_viewholder, container, false)
        this.noticeLayout = rootView.findViewById(R.id.notice_layout)
        this.noticeText = rootView.findViewById(R.id.tv_notice)

        timers[ShowThumbImage_TAG] = DelayedAction(3000L, object : DelayedAction.DelayedCallback {
            override fun onStart() {
                // Cancelling an ObjectAnimator also runs its end listener, which hides rootView,
                // so the cancel must come before the show call below or the freshly shown notice
                // would be hidden again.
                slideAnimator?.cancel()
                noticeLayout.translationX = 0.0f
                ViewUtils.show(rootView)
            }

            override fun onTimeout() {
                // Picks the slide direction from the layout's x position: past half the screen
                // width the offset is negative, otherwise it is positive.
                val flag = if (noticeLayout.x > ScreenUtils.getScreenWidth(ActivityStack.getTopActivity()) / 2) -1 else 1
                // The distance is the full width plus 15dp, so the notice clears its own edge; for
                // example, a 300px-wide notice with 15dp at 45px moves 345px, signed by flag.
                val ofFloat = ObjectAnimator.ofFloat(noticeLayout, "translationX", 0.0f, (noticeLayout.width.toFloat() + ScreenUtils.dp2px(15.0f)) * flag)
                ofFloat.duration = 500L
                ofFloat.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Runs both when the slide finishes and when onStart cancels it, so the
                        // notice stays visible while it moves.
                        ViewUtils.hide(rootView)
                    }
                })
                slideAnimator = ofFloat
                ofFloat.start()
            }
        })

        val showMsg = AppContextHolder.getString(R.string.common_start_download_toast)
        val showMsg3 = AppContextHolder.getString(R.string.common_start_download_view_toast)
        val showMsg2 = showMsg + showMsg3
        val spannableString = SpannableString(showMsg2)
        // The trailing part of the text acts as a clickable link
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, showMsg2.length - showMsg3.length, 17)
        // A tap first notifies the file manager, then the optional mClickListener, then the
        // analytics tracker.
        spannableString.setSpan(object : ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(widget: View) {
                FileManagerHolder.instance.get().onViewDownloadClicked()
                mClickListener?.onClick(widget)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Drops the default underline, so the link is marked out only by the colour set
                // below.
                textPaint.isUnderlineText = false
            }
        }, showMsg2.length - showMsg3.length, showMsg2.length, 33)
        spannableString.setSpan(ForegroundColorSpan(AppContextHolder.getColor(R.color.c10)), showMsg2.length - showMsg3.length, showMsg2.length, 17)
        noticeText.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        noticeText.movementMethod = LinkMovementMethod.getInstance()
    }

    /** The notice's distance from the bottom, as the record page's bus sets it. */
    fun setOffset(offset: Int) = updateBottomMargin(offset)

    fun updateBottomMargin(bottomMargin: Int) {
        // The cast needs noticeLayout's parent to be a ConstraintLayout, or it throws; setting
        // layoutParams again makes the new margin take effect.
        val layoutParams = noticeLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        noticeLayout.layoutParams = layoutParams
        // Cancel and then start restarts the show-and-hide cycle, so every margin change shows the
        // notice again and the timeout counts from this call.
        timers[ShowThumbImage_TAG]?.cancel()
        timers[ShowThumbImage_TAG]?.start()
    }

    companion object {
        private const val ShowThumbImage_TAG = "ShowThumbImage_TAG"
    }
}
