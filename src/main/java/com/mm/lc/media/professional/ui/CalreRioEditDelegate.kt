/*
 * Shows a full-screen record edit panel over the activity's content view, slides it in from the
 * right, and tells its observers which record ids were removed once editing ends. show3 starts the
 * flow: it shows loading and pairs a ProgressHandler with a ClearTask, whose executeTask fills the
 * layout and sends message 1. On that message the handler hides loading, attaches the root with
 * match-parent params and starts the slide-in 200 ms later. The layout's callbacks gather removed
 * ids in selectedIds, and reset hands them to observers, slides the panel out and clears the list.
 * While the root is attached, the host's flipScreenHelper is suppressed.
 */
package com.mm.lc.media.professional.ui

import android.animation.Animator
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.animation2.ViewAnimator
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayCalreRioEditViewLayoutBinding
import com.mm.lc.media.professional.utils.LoggerProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.error.CodedException
import handler.ReportingHandler
import app.http.HandlerRunnable
import kotlin.jvm.internal.Ref
import app.media.DeviceChannel
import org.greenrobot.eventbus.EventBus
import app.base.plugin.BaseFragmentPlugin
import screen.ScreenUtils
import java.util.Observable

class CalreRioEditDelegate(
    context: BaseFragmentPlugin<*, *>,
    mediaChannel: DeviceChannel?
) : Observable(), View.OnClickListener, CalreRioLayout.OnEditListener {

    private val host: BaseFragmentPlugin<*, *> = context

    /**
     * Filled by onItemsRemoved across one edit session and emptied by reset. Duplicates are kept
     * as given.
     */
    private val selectedIds = mutableListOf<Long>()

    /**
     * Resolved once at construction, so the fragment must already be attached to an activity, or
     * requireActivity throws.
     */
    private val container = context.fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
    /**
     * Inflated with the content view only as the parent for layout params; attachToRoot is false,
     * so ProgressHandler adds it later. The init block reads it, so it is created during
     * construction despite being lazy.
     */
    private val binding by lazy {
        ProfessionalMessagePlayCalreRioEditViewLayoutBinding.inflate(
            context.fragment.layoutInflater,
            container,
            false
        )
    }

    /**
     * Wires the exit button, title and layout callbacks to this delegate and gives the layout the
     * fragment, plugin and channel it works with.
     */
    init {
        binding.run {
            calreRioLayout.findViewById<ImageView>(R.id.clould_record_exit).setOnClickListener(this@CalreRioEditDelegate)
            calreRioLayout.findViewById<TextView>(R.id.clould_mid_title).setOnClickListener(this@CalreRioEditDelegate)
            calreRioLayout.setOnUIRefreshListener(this@CalreRioEditDelegate)
            calreRioLayout.setFragment(context.fragment)
            calreRioLayout.setFragmentPlugin(context)
            calreRioLayout.setMediaChannel(mediaChannel)
            root.addOnAttachStateChangeListener(AttachStateListener(context))
        }
    }

    fun show3(
        recordInfos: List<RecordInfo>,
        recordSubInfos: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
        multiType: String, queryDate: Long
    ) {
        // When the content view is missing or not attached to a window, nothing is shown and no
        // task is built.
        if (container?.isAttachedToWindow == true) {
            LoggerProvider.getLogger().log("CalreRioEditDelegate", "binding.root is added")
            showLoading()
            // Full-size params (-1 is MATCH_PARENT for width and height), held in a Ref so the
            // handler reads the element when the message arrives.
            val layoutParams = Ref.ObjectRef<LinearLayout.LayoutParams>()
            layoutParams.element = LinearLayout.LayoutParams(-1, -1)
            showLoading()
            val handler = ProgressHandler(this, layoutParams)
            ClearTask(
                handler,
                this,
                recordInfos,
                recordSubInfos,
                multiType,
                queryDate
            )
        }
    }

    private class AttachStateListener(private val host: BaseFragmentPlugin<*, *>) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            LoggerProvider.getLogger().log("CalreRioEditDelegate", "binding.root : onViewAttachedToWindow")
            host.flipScreenHelper?.suppress()
        }

        override fun onViewDetachedFromWindow(v: View) {
            LoggerProvider.getLogger().log("CalreRioEditDelegate", "binding.root : onViewDetachedFromWindow")
            host.flipScreenHelper?.unsuppress()
        }
    }

    companion object

    /**
     * Appends every id in the batch, so several removals in one session add up until reset.
     */
    override fun onItemsRemoved(ids: MutableList<Long>) {
        LoggerProvider.getLogger().log("CalreRioEditDelegate", "delete, list.size == " + ids.size)
        ids.forEach { id ->
            selectedIds.add(id)
        }
    }

    override fun onDeleteFinished() {
        reset()
    }

    /**
     * Called from ClearTask.executeTask before the panel is attached, so the list is filled before
     * it becomes visible.
     */
    fun showRecords(
        recordInfos: List<RecordInfo>,
        recordSubInfos: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
        multiType: String, querydate: Long
    ) {
        binding.calreRioLayout.setListData(recordInfos, recordSubInfos, multiType, querydate)
    }

    override fun showLoading() {
        LoggerProvider.getLogger().log("CalreRioEditDelegate", "showProgress")
        host?.showLoading()
    }

    override fun hideLoading() {
        LoggerProvider.getLogger().log("CalreRioEditDelegate", "disShowProgress")
        host?.hideLoading()
    }

    class ClearTask(
        private val progressHandler: ProgressHandler,
        private val delegate: CalreRioEditDelegate,
        private val recordInfos: List<RecordInfo>,
        private val recordSubInfos: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
        private val multiType: String,
        private val queryDate: Long
    ) : HandlerRunnable(progressHandler) {
        override fun executeTask() {
            delegate.showRecords(
                recordInfos,
                recordSubInfos,
                multiType,
                queryDate
            )
            // Message 1 is the only what value that ProgressHandler acts on.
            progressHandler.obtainMessage(1).sendToTarget()
        }
    }

    class ProgressHandler(
        private val delegate: CalreRioEditDelegate,
        private val layoutParams: Ref.ObjectRef<LinearLayout.LayoutParams>
    ) : ReportingHandler() {
        /**
         * Loading is hidden for any message, but only what == 1 attaches and animates the panel.
         */
        override fun onMessage(msg: Message?) {
            delegate.hideLoading()
            if (msg != null && msg.what == 1) {
                // Removing first keeps addView from throwing when the root still has a parent from
                // an earlier show; removeView does nothing if it is absent.
                delegate.container.removeView(delegate.binding.root)
                delegate.container.addView(delegate.binding.root, layoutParams.element)
                LoggerProvider.getLogger().log("CalreRioEditDelegate", "binding.root add finished")
                // The slide-in starts 200 ms after attaching, so the root has been laid out first.
                delegate.binding.root.postDelayed(
                    { delegate.animateIn(delegate.binding.root) },
                    200
                )
            }
        }
    }

    fun animateIn(v: View) {
        LoggerProvider.getLogger().log(
            "CalreRioEditDelegate",
            "animStartIn,cloudLayout.width == ${ScreenUtils.getScreenWidth(host.fragment.context)}"
        )
        // Moves the view from one screen width to the right back to 0 over 400 ms; for a 1080 px
        // wide screen it slides from 1080 to 0.
        ViewAnimator.animateTranslationX(
            v,
            ScreenUtils.getScreenWidth(host.fragment.context),
            0,
            400,
            object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    binding.root.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Slides from 0 to the root's own width over 500 ms and detaches the root only when the
     * animation ends, so isShowing stays true until then.
     */
    fun animateOut(v: View) {
        ViewAnimator.animateTranslationX(
            v,
            0,
            binding.root.width,
            500,
            object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    if (binding.root.parent != null) {
                        container.removeView(binding.root)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
    }

    /**
     * Observers are notified before selectedIds is cleared, so they must read or copy the list
     * during the call because they get the same list object.
     */
    fun reset() {
        notifyDeleted()
        dismissLayout()
        selectedIds.clear()
    }

    fun dismissLayout() {
        animateOut(binding.root)
    }

    fun isShowing() = binding.root.parent != null


    fun notifyDeleted() {
        LoggerProvider.getLogger().log("CalreRioEditDelegate", "notifiyDelete")
        // java.util.Observable notifies observers only when setChanged was called first.
        setChanged()
        notifyObservers(selectedIds)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clould_record_exit -> {
                // The exit button ends the session as a finished delete does, then posts a
                // CodedException with code 5902 on the default EventBus.
                reset()
                EventBus.getDefault().post(CodedException(5902, true))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun showToast(resid: Int) {
        host?.showToast(resid)
    }

}
