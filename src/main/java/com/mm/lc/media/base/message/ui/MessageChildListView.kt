/*
 * A panel that slides in from the right to list a main message's child messages and to collect
 * like or dislike feedback on it. setupChannel runs first: on its first call it creates the
 * adapter over an empty list, and every call styles the panel for landscape or portrait and for
 * the project type. showChildMessages then gives the children to the adapter, marks the playing
 * one, decides whether the feedback row shows, and slides in. Like and dislike show a loading
 * dialog and submit feedback. Their callback stores a per-parent-alarm preference flag that keeps
 * the feedback row hidden for that alarm, then shows a thank-you dialog. Any configuration change
 * dismisses that dialog and slides the panel out.
 */
package com.mm.lc.media.base.message.ui

import utils.ActivityStack
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import appcontext.AppContextHolder
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.adapter.MessageChildListAdapter
import com.mm.lc.media.base.message.databinding.MessageChildListLayoutBinding
import com.mm.lc.media.base.message.utils.MessageTrackUtils
import com.mm.lc.media.base.message.utils.MessageUtils
import loading.LoadingDialogHelper
import screen.ScreenUtils
import app.calvarex.feedback.FeedbackDialog
import media.MediaChannel
import storage.PreferenceStore
import views.invisible
import views.visibleIf
import viewmargin.updateMarginStart

class MessageChildListView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private var animator: ObjectAnimator? = null
  val binding: MessageChildListLayoutBinding =
    MessageChildListLayoutBinding.inflate(LayoutInflater.from(context), this, true)
  private val interpolator = AccelerateDecelerateInterpolator()
  /**
   * The message whose children are shown; set only by showChildMessages when it has children.
   * While it is null, sendLike and sendDislike submit nothing.
   */
  private var mainMessage: UniAlarmMessageInfo? = null
  private var adapter: MessageChildListAdapter? = null
  private var feedbackPopup: FeedbackDialog? = null
  private var mediaChannel: MediaChannel? = null
  /**
   * An empty list given to the adapter when it is created; real content arrives later through
   * adapter.setMessages.
   */
  private val messageList: List<UniAlarmMessageInfo> by lazy {
    createMessageList()
  }

  /**
   * Copied from the last setupChannel call; in landscape the feedback row is never shown.
   */
  private var landScape: Boolean = false

  init {
    visibility = View.INVISIBLE
    bindClickListeners()
  }

  /**
   * Assigning here does not attach the adapter to the RecyclerView. Because setupChannel only
   * builds an adapter when none exists, an adapter set before it runs is kept and never attached
   * there.
   */
  var mAdapter: MessageChildListAdapter?
    get() = adapter
    set(value) {
      adapter = value
    }


  companion object {

  }

  private fun createMessageList(): ArrayList<UniAlarmMessageInfo> {
    return arrayListOf<UniAlarmMessageInfo>()
  }

  private fun bindClickListeners() {
    binding.ivClose.setOnClickListener {
      slideOut()
    }

    binding.llLike.setOnClickListener {
      sendLike()
    }

    binding.llDislike.setOnClickListener {
      sendDislike()
    }
  }


  /**
   * The flag key ends with the parent alarm id, for example id 42 gives
   * "message_child_list_feedback_displayed42". With a null message the template writes "null" in
   * its place.
   */
  private fun shouldShowFeedback(mainMessage: UniAlarmMessageInfo?): Boolean {

    if (landScape) {
      return false
    }


    // Shows the row until a like or dislike has stored the flag for this parent alarm.
    return !PreferenceStore.getInstance(AppContextHolder.getAppContext())
      .getBoolean("message_child_list_feedback_displayed${mainMessage?.getParentAlarmId()}", false)
  }

  private fun showLikeFeedback(mainMessage: UniAlarmMessageInfo) {
    LoadingDialogHelper.dismissLoading()
    // The flag is written before the dialog opens, so the visibility check run when the dialog is
    // dismissed finds it and keeps the row hidden.
    PreferenceStore.getInstance(AppContextHolder.getAppContext())
      .putBoolean("message_child_list_feedback_displayed${mainMessage.getParentAlarmId()}", true)

    binding.llFeedback.invisible()

    feedbackPopup = FeedbackDialog(context, this.mainMessage, mediaChannel) {
      refreshFeedbackVisibility()
    }
    feedbackPopup?.showThankYouWithImage()
    feedbackPopup?.showAt(90)
  }

  private fun refreshFeedbackVisibility() {
    binding.llFeedback.isVisible = shouldShowFeedback(mainMessage)
  }

  /**
   * Same steps as the like path, but this one shows the thank-you text without the image.
   */
  private fun showDislikeFeedback(mainMessage: UniAlarmMessageInfo) {
    LoadingDialogHelper.dismissLoading()
    binding.llFeedback.invisible()
    PreferenceStore.getInstance(AppContextHolder.getAppContext())
      .putBoolean("message_child_list_feedback_displayed${mainMessage.getParentAlarmId()}", true)

    feedbackPopup = FeedbackDialog(context, this.mainMessage, mediaChannel) {
      refreshFeedbackVisibilityAfterDismiss()
    }

    feedbackPopup?.showThankYou()
    feedbackPopup?.showAt(90)
  }

  private fun refreshFeedbackVisibilityAfterDismiss() {
    binding.llFeedback.isVisible = shouldShowFeedback(mainMessage)
  }

  /**
   * 设置消息列表
   */
  fun setupChannel(mediaChannel: MediaChannel?, isLandScope: Boolean = false) {

    // Only the first call builds the adapter, so it keeps the first channel, device id and
    // landscape flag, while later calls still update this view's channel and colors.
    if (adapter == null) {
      adapter = MessageChildListAdapter(this, messageList, mediaChannel?.deviceId ?: "", isLandScope, mediaChannel)
      binding.rvMessages.layoutManager = LinearLayoutManager(AppContextHolder.getAppContext())
      binding.rvMessages.adapter = adapter
    }
    this.mediaChannel = mediaChannel
    landScape = isLandScope
    if (isLandScope) {
      binding.tvTitle.setTextColor(context.getColor(R.color.c107))
      binding.ivClose.setImageResource(R.drawable.common__popover_cancel_w)
      binding.contentContainer.setBackgroundColor(context.getColor(R.color.d10))
    } else {
      binding.tvTitle.setTextColor(context.getColor(R.color.c41))
      binding.ivClose.setImageResource(R.drawable.common_popover_cancel_black)
      binding.contentContainer.setBackgroundColor(context.getColor(R.color.c54))
    }
    binding.tvLike.visibleIf(PipUtils.isLcProject())
    binding.tvDislike.visibleIf(PipUtils.isLcProject())

    // In the LC project the like and dislike buttons get 12 and 8 dp on their outer and inner
    // sides. Otherwise every side gets 18 dp.
    binding.llLike.updateMarginStart(if (PipUtils.isLcProject()) ScreenUtils.dp2px(12f) else ScreenUtils.dp2px(18f))
    binding.llLike.setViewMarginEnd(if (PipUtils.isLcProject()) ScreenUtils.dp2px(8f) else ScreenUtils.dp2px(18f))

    binding.llDislike.updateMarginStart(if (PipUtils.isLcProject()) ScreenUtils.dp2px(8f) else ScreenUtils.dp2px(18f))
    binding.llDislike.setViewMarginEnd(if (PipUtils.isLcProject()) ScreenUtils.dp2px(12f) else ScreenUtils.dp2px(18f))
  }


  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)

    // Rotation or another configuration change closes any open feedback dialog and slides the
    // panel out.
    feedbackPopup?.dismiss()
    slideOut()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    animator?.cancel()
  }


  /**
   * Sets the end margin only when the layout params support margins. Reassigning layoutParams
   * makes the view request a new layout.
   */
  fun View.setViewMarginEnd(end: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.marginEnd = end
    layoutParams = params
  }

  /**
   * 从右侧滑动进入
   */
  fun slideIn() {
    // Cancelling a running slide-out fires its end listener, which sets INVISIBLE. VISIBLE is set
    // afterwards, so the panel stays shown.
    animator?.cancel()
    // Starts one full width to the right; the width is read at call time.
    translationX = width.toFloat()
    visibility = View.VISIBLE
    animator = ObjectAnimator.ofFloat(this, "translationX", width.toFloat(), 0f).apply {
      duration = 300
      interpolator = this@MessageChildListView.interpolator
      start()
    }
  }

  /**
   * 向右侧滑动退出
   */
  fun slideOut() {
    animator?.cancel()
    // Animates from the current offset, so a slide-out that interrupts a slide-in reverses from
    // where the panel is.
    animator = ObjectAnimator.ofFloat(this, "translationX", translationX, width.toFloat()).apply {
      duration = 300
      interpolator = this@MessageChildListView.interpolator
      addListener(object : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
          visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
      })
      start()
    }
  }

  /**
   * 显示子级消息列表
   */
  fun showChildMessages(mainMessage: UniAlarmMessageInfo, currentPlayMessageId: Long) {
    // With no children the call returns before changing state or showing the panel.
    if (mainMessage.getChildMessages().isNullOrEmpty()) return
    this.mainMessage = mainMessage
    MessageUtils.setDuplicateCountText(mainMessage.getChildMessages().size, binding.tvTitle)
    binding.llFeedback.isVisible = shouldShowFeedback(mainMessage)

    // 设置消息列表
    adapter?.setMessages(mainMessage.getChildMessages())

    // Only positive ids are passed on to the adapter; zero or negative selects nothing here.
    if (currentPlayMessageId > 0) {
      adapter?.setSelectedMessage(currentPlayMessageId)
    }

    slideIn()

    // An event is tracked each time the panel is shown with children.
    MessageTrackUtils.trackEvent(mediaChannel,"AIInsight_DetailMessages")
  }


  fun sendLike() {
    val activity = ActivityStack.last()
    // The loading dialog opens before the null check and is dismissed in showLikeFeedback or
    // showDislikeFeedback.
    LoadingDialogHelper.showLoading(activity)

    mainMessage?.let { info ->
      MessageUtils.submitPushFilterFeedback(info, "1") {
        showLikeFeedback(info)
      }
    }
  }

  fun sendDislike() {
    val activity = ActivityStack.last()
    LoadingDialogHelper.showLoading(activity)

    mainMessage?.let { info ->
      MessageUtils.submitPushFilterFeedback(info, "0") {
        showDislikeFeedback(info)
      }
    }
  }
}
