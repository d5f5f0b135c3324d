/*
 * Builds and drives an overlay that slides a local-record edit list in over the activity's content
 * view and out again, and reports the selected record ids to java.util.Observable observers.
 * attachCloudLayout shows a progress dialog, hands the records to the edit layout inside a
 * HandlerRunnable task, and on message 1 adds the inflated root to the content view, slides it in
 * and sets the download and collect button visibility. close notifies observers with selectedIds,
 * slides the root out (removing it when the animation ends) and then clears the list. The layout's
 * refresh callbacks toggle the host plugin's progress dialog, and attach or detach of the root is
 * forwarded to the plugin's playHelper.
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
import app.base.plugin.BaseFragmentPlugin
import app.cache.download.MediaProviderLocator
import app.event.CodedEvent
import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.BizMediaProfessionalLocalRecordEditViewLayoutBinding
import com.mm.lc.media.professional.utils.LoggerProvider
import Fk.LocalConfig
import handler.ReportingHandler
import org.greenrobot.eventbus.EventBus
import screen.ScreenUtils
import app.http.HandlerRunnable
import ui.ViewUtils
import java.util.LinkedHashMap
import java.util.Observable

class RecordPlayerPresenter(
    private val context: BaseFragmentPlugin<*, *>,
    mediaChannel: DeviceChannel?
) : Observable(), LocalRecordLayout.RefreshListener, View.OnClickListener {

    /**
     * Inflated lazily without attaching; cloudLayout serves only as the parent for layout params.
     * The first access is in init, which runs after cloudLayout below is assigned, because Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    private val binding by lazy {
        BizMediaProfessionalLocalRecordEditViewLayoutBinding.inflate(context.fragment.layoutInflater, cloudLayout, false)
    }
    /**
     * The activity's android.R.id.content view; the edit root is added to it and removed from it.
     */
    private val cloudLayout = context.fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
    private val selectedIds = ArrayList<Long>()
    private var showing = true

    init {
        binding.localRecordLayout.setFragmentActivity(context.fragment.activity)
        binding.localRecordLayout.setRefreshListener(this)
        binding.localRecordLayout.mediaChannel = mediaChannel
        binding.localRecordLayout.findViewById<ImageView>(R.id.local_record_exit).setOnClickListener(this)
        binding.localRecordLayout.findViewById<TextView>(R.id.local_mid_title).setOnClickListener(this)
        // Tells the plugin's playHelper whenever the edit root enters or leaves a window, such as
        // on addView in attachCloudLayout and on removeView after the slide-out.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                LoggerProvider.messageLogger().log("LocalRecordEditDelegate,LocalRecordEditDelegate,onViewAttachedToWindow")
                context.playHelper?.onEditViewAttached()
            }

            override fun onViewDetachedFromWindow(v: View) {
                LoggerProvider.messageLogger().log("LocalRecordEditDelegate,LocalRecordEditDelegate,onViewDetachedFromWindow")
                context.playHelper?.onEditViewDetached()
            }
        })
    }

    companion object

    fun showRecords(
        recordInfos: List<RecordInfo>,
        recordSubInfos: LinkedHashMap<RecordInfo, List<RecordInfo>>?
    ) {
        binding.localRecordLayout.onListDataProcessed(recordInfos, recordSubInfos)
    }

    /**
     * Slides v from the right screen edge (x offset = screen width) to 0 over 400 ms, making the
     * root visible as the animation starts.
     */
    private fun animateIn(v: View?) {
        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,animStartIn,cloudLayout.width == ${ScreenUtils.getScreenWidth(context.fragment.context)}")
        if (v != null) {
            ViewAnimator.animateTranslationX(
                v,
                ScreenUtils.getScreenWidth(context.fragment.context),
                0,
                400,
                object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {
                        ViewUtils.show(binding.root)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }
    }

    /**
     * Called by the edit layout when its refresh finishes, and also at the start of each handler
     * message, to close the progress dialog.
     */
    override fun onRefreshComplete() {
        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,disShowProgress")
        context.dismissProgressDialog()
    }

    /**
     * Observers receive the selectedIds list itself, not a copy, and it is cleared right after, so
     * they must read it during notifyObservers.
     */
    fun close() {
        notifyDeleted()
        hideCloudLayout()
        selectedIds.clear()
    }


    fun hideCloudLayout() {
        animateOut(binding.root)
    }

    /**
     * Slides v from 0 to the root's current width over 500 ms; removal from cloudLayout waits for
     * the end so the slide stays visible, and the parent check skips removal if the root was
     * already taken out.
     */
    private fun animateOut(v: View?) {
        if (v != null) {
            ViewAnimator.animateTranslationX(
                v,
                0,
                binding.root.width,
                500,
                object : Animator.AnimatorListener {

                    override fun onAnimationEnd(animation: Animator) {
                        if (binding.root.parent != null) {
                            cloudLayout.removeView(binding.root)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
        }
    }


    /**
     * True while the edit root has a parent, which includes the slide-out until onAnimationEnd
     * removes it.
     */
    fun isAttached() = binding.root.parent != null

    fun notifyDeleted() {
        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,notifiyDelete")
        // setChanged is required first; without it Observable.notifyObservers does nothing.
        setChanged()
        notifyObservers(selectedIds)
    }


    fun attachCloudLayout(
        recordInfos: List<RecordInfo>,
        recordSubInfos: LinkedHashMap<RecordInfo, List<RecordInfo>>?
    ) {
        // Does nothing when the content view is null or not in a window.
        if (cloudLayout?.isAttachedToWindow != true) return
        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,CalreRioEditDelegate,cloudLayout is added")
        onLoadingStart()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        onLoadingStart()
        val firstRecordInfo = recordInfos.firstOrNull()
        // Message 1 is sent once the records are loaded; the edit layout is then added and shown
        val handler = object : ReportingHandler() {
            override fun onMessage(msg: Message?) {
                onRefreshComplete()
                when (msg?.what) {
                    1 -> {
                        // Removing first keeps addView from throwing when the root still has a
                        // parent, such as when it is reattached before an earlier slide-out ended;
                        // removing a view that is not a child has no effect.
                        cloudLayout.removeView(binding.root)
                        cloudLayout.addView(binding.root, layoutParams)
                        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,CalreRioEditDelegate, cloudLayout add finished")
                        // The 200 ms delay lets the newly added root be laid out before the slide
                        // starts.
                        binding.root.postDelayed({ animateIn(binding.root) }, 200)
                        // The download button follows the provider's check for this channel and
                        // the first record, which is null for an empty list.
                        binding.localRecordLayout.findViewById<View>(R.id.local_record_edit_download_btn).visibility =
                            if (MediaProviderLocator.getMediaRecordDownloadDiff().isDownloadSupported(
                                    binding.localRecordLayout.mediaChannel,
                                    firstRecordInfo
                                )
                            ) View.VISIBLE else View.GONE
                        // The collect button shows only on a test server and when the first
                        // record's type is not "TYPE_DEVICE_LOCAL"; a null first record also
                        // passes that type check.
                        binding.localRecordLayout.findViewById<View>(R.id.local_record_edit_collect_btn).visibility =
                            if (LocalConfig.provider.getFeatureFlags().isTestServer()
                                && firstRecordInfo?.recordInfoType != "TYPE_DEVICE_LOCAL"
                            ) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        object : HandlerRunnable(handler) {
            override fun executeTask() {
                // Fills the edit layout with the records, then sends message 1 so the view work in
                // onMessage runs on the handler.
                showRecords(recordInfos, recordSubInfos)
                handler.obtainMessage(1).sendToTarget()
            }
        }
    }

    /**
     * Shows the plugin's progress dialog; attachCloudLayout calls this too, and onRefreshComplete
     * closes it.
     */
    override fun onLoadingStart() {
        LoggerProvider.messageLogger().log("LocalRecordEditDelegate,showProgress")
        context.showProgressDialog()
    }

    /**
     * Only the exit icon reacts: it closes the overlay, which notifies observers first, and then
     * posts CodedEvent(5902, true) on the default EventBus.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.local_record_exit) {
            close()
            EventBus.getDefault().post(CodedEvent(5902, true))
        }
    }

}
