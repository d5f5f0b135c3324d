/*
 * Shows a bottom-anchored feedback dialog where the user toggles reason options and submits
 * feedback for an alarm message. onCreate wires the close, submit and option clicks, then posts a
 * width check that shows either the horizontal or the vertical option rows. Each option toggle
 * works out again whether submit is enabled. Submitting shows a loading dialog and sends the
 * request. Its callback switches to a thank-you view, stores a per-parent-alarm flag in
 * preferences and calls onUpdate.
 */
package app.calvarex.feedback

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.media.DeviceChannel
import appcontext.AppContextHolder
import functions.Action
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.DialogChildListFeedbackBinding
import com.mm.lc.media.base.message.utils.MessageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import storage.PreferenceStore
import loading.LoadingDialogHelper
import screen.ScreenUtils
import utils.ActivityStack

/**
 * messageInfo drives submission: when it is null, submitting does nothing and onUpdate is never
 * reached.
 */
class FeedbackDialog(
    context: Context,
    private val messageInfo: UniAlarmMessageInfo?,
    private val mediaChannel: DeviceChannel?,
    private var onUpdate: Action<Unit>?
) : Dialog(context, R.style.mobile_common_feedback_dialog) {

    /**
     * Inflated on first access of binding from this dialog's layoutInflater, so the views exist
     * even if showAt or showThankYou touch them before onCreate.
     */
    private val lazyBinding = lazy { inflateBinding(this) }
    /**
     * Holds the eight option views, horizontal row first and then vertical; bindViews fills it and
     * onOptionToggled scans it to decide whether submit is enabled.
     */
    private val feedbackViews = mutableListOf<TextView>()

    /** The plain dialog in this style that the message dialogs (DialogFragments) fill with their own view. */
    private var hostsOwnContent = false

    /**
     * Used by hosts that supply their own view: setting hostsOwnContent makes onCreate return
     * before inflating or wiring anything.
     */
    constructor(context: Context, themeResId: Int) : this(context, null, null, null) {
        hostsOwnContent = true
    }

    init {
        // 设置位置在屏幕底部
        window?.attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // 去除窗口内边距
        window?.decorView?.setPadding(0, 0, 0, 0)
        // 设置宽度填满父窗口
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Setting the attributes again notifies the window of the change, so the full width takes
        // effect.
        window?.attributes = lp
        // 设置窗口背景色
        window?.decorView?.setBackgroundColor(this.context.resources.getColor(R.color.c00))
    }

    /** 派发点击事件，设置选中状态 */
    private fun onOptionToggled(tv: View) {
        tv.isSelected = !tv.isSelected

        // All eight views are checked, so a selection left in the hidden row also keeps submit
        // enabled.
        val ladt = feedbackViews.findLast { it.isSelected }
        // 如果一个都没有选中，禁用提交按钮，选择任意一个启用提交按钮
        binding.tvSubmit.isEnabled = ladt != null
    }

    /** 如果文本过长，切换到垂直排列 */
    private fun updateTextLayout(dialog: FeedbackDialog) {
        // Half of the content width after 40dp of padding and an 8dp gap; for example, 1000px at
        // 3x density gives (1000 - 120 - 24) / 2 = 428px per cell. Before layout the width is 0
        // and the result is negative, so every text would count as too long.
        val cellWidth = (dialog.binding.llFeedbackContent.width - ScreenUtils.dp2px(40f) - ScreenUtils.dp2px(8f)) / 2
        val texts = arrayOf(dialog.context.getString(R.string.play_events_duplicate_messages_feedback_popup_reason_1) , dialog.context.getString(R.string.play_events_duplicate_messages_feedback_popup_reason_2) , dialog.context.getString(R.string.play_events_duplicate_messages_feedback_popup_reason_3) , dialog.context.getString(R.string.play_events_duplicate_messages_feedback_popup_reason_4))
        // Every reason is measured with this one view's paint, so the check assumes all options
        // share its text size.
        val paint = dialog.binding.tvMissedEvents.paint
        for (index in texts.indices) {
            // The first reason wider than a cell switches to the vertical rows; the horizontal row
            // stays only if all four fit.
            if (paint.measureText(texts[index]) > cellWidth) {
                dialog.binding.llReasonsHorizontal.visibility = View.GONE
                dialog.binding.llReasonsVertical.visibility = View.VISIBLE
                return
            }
        }
        dialog.binding.llReasonsHorizontal.visibility = View.VISIBLE
        dialog.binding.llReasonsVertical.visibility = View.GONE
    }

    private fun onFeedbackSubmitted(dialog: FeedbackDialog, info: UniAlarmMessageInfo) {
        LoadingDialogHelper.dismissLoading()
        dialog.showThankYou()
        // The key is the fixed prefix plus parentAlarmId, so one flag is stored for each parent
        // alarm.
        val preferenceStore = PreferenceStore.getInstance(AppContextHolder.getContext())
        preferenceStore.putBoolean("message_child_list_feedback_displayed" + info.parentAlarmId, true)
        // onUpdate runs last, after the thank-you view is shown and the flag is stored.
        dialog.onUpdate?.invoke()
    }

    private val binding get() = lazyBinding.value


    private fun bindViews() {
        // Clearing first keeps the list at eight entries if bindViews runs more than once.
        feedbackViews.clear()
        feedbackViews += binding.tvMissedEvents
        feedbackViews += binding.tvUnresolvedIssues
        feedbackViews += binding.tvComplexFunctionality
        feedbackViews += binding.tvInaccurateRecognition
        feedbackViews += binding.tvMissedEventsVertical
        feedbackViews += binding.tvUnresolvedIssuesVertical
        feedbackViews += binding.tvComplexFunctionalityVertical
        feedbackViews += binding.tvInaccurateRecognitionVertical

        // Every option listener goes through a tracked handler into onOptionToggled.
        binding.tvMissedEvents.setOnClickListener { onMissedEventsViewClickListener(this, it) }

        binding.tvUnresolvedIssues.setOnClickListener { onUnresolvedIssuesViewClickListener(this, it) }

        binding.tvComplexFunctionality.setOnClickListener { onComplexFunctionalityViewClickListener(this, it) }

        binding.tvInaccurateRecognition.setOnClickListener { onInaccurateRecognitionViewClickListener(this, it) }

        binding.tvMissedEventsVertical.setOnClickListener { onMissedEventsVerticalClick(this, it) }

        binding.tvUnresolvedIssuesVertical.setOnClickListener { onMixedUnresolvedIssuesVerticalClick(this, it) }

        binding.tvComplexFunctionalityVertical.setOnClickListener { onComplexFunctionalityVerticalClick(this, it) }

        binding.tvInaccurateRecognitionVertical.setOnClickListener { onInaccurateRecognitionVerticalClick(this, it) }
    }

    /**
     * Each handler toggles the option first and reports the click to Sensors Data afterwards; the
     * handlers differ only in the view they are attached to.
     */
    @SensorsDataInstrumented
    private fun onMixedUnresolvedIssuesVerticalClick(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onComplexFunctionalityVerticalClick(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onInaccurateRecognitionVerticalClick(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onMissedEventsViewClickListener(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onUnresolvedIssuesViewClickListener(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    @SensorsDataInstrumented
    private fun onComplexFunctionalityViewClickListener(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onInaccurateRecognitionViewClickListener(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onMissedEventsVerticalClick(dialog: FeedbackDialog, view: View) {
        dialog.onOptionToggled(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /** 加载布局绑定 */
    private fun inflateBinding(dialog: FeedbackDialog) = DialogChildListFeedbackBinding.inflate(dialog.layoutInflater)

    @SensorsDataInstrumented
    private fun onCloseClick(dialog: FeedbackDialog, view: View) {
        // Closing sends nothing, stores no flag and does not call onUpdate.
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(dialog: FeedbackDialog, view: View) {
        dialog.submitFeedback()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /** 文本布局检查 */
    fun postTextLayoutCheck() {
        // post defers the check until after the pending layout pass, when llFeedbackContent has a
        // real width.
        binding.llFeedbackContent.post { updateTextLayout(this) }
    }

    /** 显示位置底部 */
    fun showAt(bottom: Int) {
        // show() comes first so that onCreate has set the content view; the cast below requires
        // llDialogContent's parent to be a FrameLayout.
        this.show()
        val layoutParams = binding.llDialogContent.layoutParams as FrameLayout.LayoutParams
        // bottom is used as given, in pixels; the start and end margins are fixed at 15dp.
        layoutParams.bottomMargin = bottom
        layoutParams.marginStart = ScreenUtils.dp2px(15f)
        layoutParams.marginEnd = ScreenUtils.dp2px(15f)
        binding.llDialogContent.layoutParams = layoutParams
    }

    /** 显示提示文本，并隐藏提交框 */
    fun showThankYou() {
        binding.llFeedbackContent.visibility = View.GONE
        binding.llThanks.visibility = View.VISIBLE
        binding.tvSubmit.visibility = View.GONE
        binding.tvThanks.text = this.context.getString(R.string.thank_feedback_we_will_do_better_right)
    }

    fun showThankYouWithImage() {
        binding.llFeedbackContent.visibility = View.GONE
        binding.llThanks.visibility = View.VISIBLE
        binding.tvSubmit.visibility = View.GONE
        binding.tvThanks.text = this.context.getString(R.string.thank_feedback_we_will_do_better_right)
        // Same as showThankYou, but it also sets the thank-you image.
        binding.ivThanks.setImageResource(R.drawable.popup_pic_ratetheapp)
    }

    fun submitFeedback() {
        // The top activity hosts the loading dialog.
        val activity = ActivityStack.last()
        // The request, and the loading shown while it runs, happen only when messageInfo is non-null.
        this.messageInfo?.let { info ->
            LoadingDialogHelper.showLoading(activity)
            // The callback hands off to onFeedbackSubmitted, which hides the loading and switches
            // to the thank-you view.
            MessageUtils.helper.submitMessageFeedback(info, "0") { this.onFeedbackSubmitted(this, info) }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hosted dialogs stop here and never set content or listeners.
        if (hostsOwnContent) return
        setContentView(binding.root)
        // Touches outside the dialog do not dismiss it; the close button does.
        setCanceledOnTouchOutside(false)
        binding.ivClose.setOnClickListener { onCloseClick(this, it) }
        binding.tvSubmit.setOnClickListener { onSubmitClick(this, it) }
        bindViews()
        // Runs after bindViews, once the content view is set, so the posted check measures the
        // inflated content.
        postTextLayoutCheck()
    }
}
