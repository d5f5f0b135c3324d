/*
 * A bottom panel that slides up over its own height to show an agent page for a media channel, and
 * that can switch to a message list for the same channel. showForChannel stores the channel,
 * starts a page named for the project type with a search param built from the channel's ids and
 * the current time, then animates the panel in. The fold button animates it out, calls
 * MessageUtils.sendCloseAgentView with the channel and then onFoldClick. switchViewType toggles
 * the two content areas and reports through onShowAgentOperation whether the list is the one
 * shown. Show and hide share one animator, so each new animation cancels the running one.
 */
package com.mm.lc.media.base.message.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.base.message.bean.AgentSearchParam
import com.mm.lc.media.base.message.databinding.MessageAgentViewLayoutBinding
import com.mm.lc.media.base.message.protocol.param.GotoAgentMessageListParam
import com.mm.lc.media.base.message.utils.MessageUtils
import media.MediaChannel
import views.gone
import views.visible

class MessageAgentView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private val interpolator = AccelerateDecelerateInterpolator()
  /**
   * Holds the running show or hide animation so the next animation, or detaching from the window,
   * can cancel it.
   */
  private var animator: ObjectAnimator? = null
  val binding: MessageAgentViewLayoutBinding =
    MessageAgentViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  private  var currentViewType = 0

  /**
   * The setter passes the callback straight to the list view, so each reassignment replaces the
   * one the list uses.
   */
  var onAgentMessageItemClick: ((UniAlarmMessageInfo, Int) -> Unit)? = null
    set(value) {
      field = value
      binding.agentMessageListView.setOnAgentMessageItemClick(value)
    }
  var onAgentCoverLockClick: ((LCImageView, UniAlarmMessageInfo, Int) -> Unit)? = null
    set(value) {
      field = value
      binding.agentMessageListView.setOnAgentCoverLockClick(value)
    }
  var onFoldClick: (() -> Unit)? = null
  private var mediaChannel: MediaChannel? = null
  /**
   * Starts as a default param and is replaced by showAgentList; switchViewType hands whatever is
   * current to loadMessages.
   */
  private var param = GotoAgentMessageListParam()

  companion object {
    const val VIEW_TYPE_AGENT_OPERATION = 0
    const val VIEW_TYPE_AGENT_PLAYBACK_LIST = 1

  }

  private var onShowAgentOperation: ((Boolean) -> Unit)? = null

  init {
    // Starts hidden; only showWithAnimation makes the panel visible.
    visibility = View.INVISIBLE
    // A dismiss request from the list goes back to the operation view, which also reports false to
    // onShowAgentOperation.
    binding.agentMessageListView.setOnDismissRequest {
      switchViewType(VIEW_TYPE_AGENT_OPERATION)
    }
    binding.ivFold.setOnClickListener {
      hideWithAnimation()
      MessageUtils.sendCloseAgentView(mediaChannel)
      onFoldClick?.invoke()
    }
  }


  /**
   * Storing a channel opens the agent page immediately; with null the stored channel is cleared
   * and no page starts.
   */
  private fun setMediaChannel(mediaChannel: MediaChannel?) {
    this.mediaChannel = mediaChannel
    openAgentPage()
  }



   private fun openAgentPage(){
     mediaChannel?.let {
       val viewName = if (PipUtils.isLcProject()){
         "LCMessageCenter"
       }else{
         "MessageCenter"
       }
       // Whole seconds since the epoch, truncated to Int; for example 1,700,000,000,123 ms becomes
       // 1,700,000,000.
       val curTimeStr = (System.currentTimeMillis() / 1000).toInt()
       val param1 = AgentSearchParam(curTimeStr, "0", "mediaMessage")
       param1.setPid(it.productId)
       param1.setDid(it.deviceId)
       param1.setCid(it.channelId.toString())
       param1.setViewTag(null)
       binding.rnPageView.startRNPage(viewName, "AIChatPage", param1)
     }
   }





  fun hideWithAnimation() {
    animator?.cancel()
    // Animates from the current offset down to the view's height, so a hide started during a show
    // continues from where the panel is. The height is read at call time.
    animator = ObjectAnimator.ofFloat(this, "translationY", translationY, height.toFloat()).apply {
      duration = 300
      interpolator = this@MessageAgentView.interpolator
      addListener(object : android.animation.Animator.AnimatorListener {
        override fun onAnimationCancel(animation: android.animation.Animator) {
        }

        override fun onAnimationEnd(animation: android.animation.Animator) {
          // Animator.cancel also ends the animation, so this runs when a hide is cancelled too.
          visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: android.animation.Animator) {
        }

        override fun onAnimationStart(animation: android.animation.Animator) {
        }

      })
      start()
    }
  }

  fun submitPassword(password:String){
    binding.agentMessageListView.inputPassword(password)
  }
  fun showWithAnimation() {
    // Returns only when the panel is visible and nothing is running, meaning fully shown; a
    // running hide or show is restarted toward 0 from the current offset.
    if (visibility == VISIBLE && animator?.isRunning != true) return
    // Hidden panels start one height below; visible ones start from wherever the interrupted
    // animation left them.
    val startY = if (visibility == VISIBLE) translationY else height.toFloat()

    // Cancelling a running hide fires its end listener, which sets INVISIBLE; setting VISIBLE
    // after this call keeps the panel shown.
    animator?.cancel()
    translationX = 0f
    translationY = startY
    visibility = VISIBLE
    animator = ObjectAnimator.ofFloat(this, "translationY", startY, 0f).apply {
      duration = 300
      interpolator = this@MessageAgentView.interpolator
      start()
    }
  }

  fun showForChannel(mediaChannel: MediaChannel?) {
    // The channel is set, and its page started, before the slide-in begins.
    setMediaChannel(mediaChannel)
    showWithAnimation()
  }

  fun showAgentList(param: GotoAgentMessageListParam){
    // Stored before switching because the list view loads with this param.
    this.param = param
    switchViewType(VIEW_TYPE_AGENT_PLAYBACK_LIST)
  }
  fun switchViewType(viewType: Int) {
    currentViewType = viewType
    if (viewType == VIEW_TYPE_AGENT_OPERATION){
      binding.rnContent.visible()
      binding.clAgentListContent.gone()
      onShowAgentOperation?.invoke(false)
    }else{
      binding.clAgentListContent.visible()
      binding.rnContent.gone()
      // Reloads on every switch to the list, using the current channel, which is null if
      // showForChannel was never called.
      binding.agentMessageListView.loadMessages(mediaChannel,param)
      onShowAgentOperation?.invoke(true)
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    animator?.cancel()
  }

  /**
   * The callback gets true when the list is shown and false when the operation view is shown.
   */
  fun setIsShowAgentOperation(isShowAgentOperation: ((Boolean) -> Unit)?){
    this.onShowAgentOperation = isShowAgentOperation
  }
}
