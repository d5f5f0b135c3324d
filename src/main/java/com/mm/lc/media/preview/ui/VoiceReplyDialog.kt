/*
 * Shows a device channel's voice replies in a list and saves the one the user taps. newInstance
 * sets the channel and the add action, onCreateView binds the views and adapter, and afterViewBind
 * starts loadVoiceReplies, which reads the ringConfigReply property into replies and lists only
 * relateType 2 entries. A tap marks the chosen entry and passes it with the full list to
 * submitReply, which either calls the RingBell service or writes the property back. loadService
 * covers the list with loading and error views around each request, and its retry listener loads
 * again.
 */
package com.mm.lc.media.preview.ui

import functions.Action
import ui.ViewUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.FailureInterceptor
import app.media.DeviceChannel
import com.lc.base.BaseDialogFragment
import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.CommonData
import com.mm.lc.media.preview.entity.IOTSetVoiceReplyRequest
import com.mm.lc.media.message.load.MessageEmptyCallback
import com.mm.lc.media.message.load.MessageErrorCallback
import com.mm.lc.media.message.load.MessageLoadingCallback
import com.mm.lc.media.message.load.MessageNoPermissionCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import toast.ToastUtils

class VoiceReplyDialog : BaseDialogFragment() {

    /**
     * Set only by newInstance; it supplies the device, product and channel ids for every request,
     * plus the refs and ringConfigCount the dialog checks.
     */
    private lateinit var mediaChannel: DeviceChannel

    private lateinit var addVoiceReply: Action<Unit>

    private val iotManager: IotManager by lazy { createIotManager() }

    /**
     * Built on first use by createLoadService, which reads mRecyclerView, so it must not be
     * touched before onCreateView has assigned that view.
     */
    private val loadService: LoadService<*> by lazy { createLoadService(this) }

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mCloseRl: ImageView

    private lateinit var titleTv: TextView

    private lateinit var mSubmitTv: TextView

    private var adapter: ChoiceAdapter? = null

    /**
     * Every reply from the last successful read, of all relate types; submitReply writes this list
     * back, not the shorter list the adapter shows.
     */
    private val replies = ArrayList<VoiceReplyResponse>()

    private val rootClickListener = View.OnClickListener { onRootClick(this, it) }

    /**
     * Read in two places: onActivityCreated hands it to the dialog for taps outside the window,
     * and onRootClick checks it at click time for taps on root_view. It must be set before
     * onActivityCreated to affect the dialog.
     */
    private var canceledOnTouchOutside: Boolean = false

    private fun createIotManager(): IotManager {
        return IotManager("VoiceReplyDialog")
    }

    private fun submitReply(selectVoiceReply: VoiceReplyResponse, voiceReply: List<VoiceReplyResponse>) {
        loadService.showCallback(MessageLoadingCallback::class.java)
        // Devices with either ability answer through the RingBell service; the rest get the property written
        takeIf {
            (mediaChannel.channelRefSet.contains("cm_doorbellO2O") || mediaChannel.channelRefSet.contains("cm_fishEye"))
        }?.let {
            // A non-null return from doService ends the method here; on a null return the code
            // goes on to the property write below.
            IOTServiceParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
                .channelId(mediaChannel.channelId.toString())
                .inputData(IOTSetVoiceReplyRequest(index = selectVoiceReply.index))
                .service("RingBell")
                .builder().also { param ->
                    if (iotManager.doService(param, object : FailureInterceptor<Void?>() {
                        // Putting the list back in place of the loading view lets the user pick
                        // again after the failure toast.
                        override fun onFailure(result: HttpResponse<*>?): Boolean {
                            loadService.showSuccess()
                            ToastUtils.show(R.string.play_call_respond_failed)
                            return true
                        }

                        override fun onSuccess(result: HttpResponse<Void?>?) {
                            super.onSuccess(result)
                            ToastUtils.show(R.string.play_call_respond_success)
                            dismiss()
                        }
                    }) != null) return
                }

        }

        // Writes the whole list passed in, not only the chosen entry. It holds every reply the
        // device gave, of all relate types, so the write keeps the replies the dialog does not list.
        IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .addProperty("ringConfigReply", voiceReply)
            .builder()
            .also { param ->
                iotManager.setProperties(param, object : FailureInterceptor<Boolean>() {
                    // Unlike the RingBell path, success here closes the dialog without a toast.
                    override fun onSuccess(result: HttpResponse<Boolean>?) {
                        super.onSuccess(result)
                        dismiss()
                    }

                    // Same handling as the RingBell failure: the list returns and the failure
                    // toast is shown.
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        loadService.showSuccess()
                        ToastUtils.show(R.string.play_call_respond_failed)
                        return true
                    }
                })
            }
    }

    override fun getRootLayoutId(): Int = R.layout.layout_voice_reply_dialog_layout

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
    }

    private fun onAddReply() {
        // The action runs before dismiss, while the dialog is still showing.
        addVoiceReply.invoke()
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateRootView(inflater).also { rootView ->
            mRecyclerView = rootView.findViewById(R.id.recycler_view)
            mCloseRl = rootView.findViewById(R.id.rl_close)
            titleTv = rootView.findViewById(R.id.tv_title)
            mSubmitTv = rootView.findViewById(R.id.tv_add_reply)
            mCloseRl.setOnClickListener {
                onCloseClick(this, it)
            }
            mSubmitTv.setOnClickListener {
                onSubmitClick(this, it)
            }

            val context = context
            mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            mRecyclerView.setHasFixedSize(true)
            // With splitting off, one touch stream goes to a single child, so two rows cannot be
            // tapped at once with two fingers and start two submits.
            mRecyclerView.setMotionEventSplittingEnabled(false)
            adapter = ChoiceAdapter(mRecyclerView)
            mRecyclerView.adapter = adapter
            // Positions passed here index the adapter's filtered list, not replies.
            adapter!!.setOnItemClickListener { parent, view, position: Int ->
                onItemClick(this, parent, view, position)
            }
            rootView.findViewById<View>(R.id.root_view).setOnClickListener(rootClickListener)
        }
    }

    fun setCanCanceledDialogOnTouchOutside(canCanceledDialogOnTouchOutside: Boolean) {
        canceledOnTouchOutside = canCanceledDialogOnTouchOutside
    }

    private fun inflateRootView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.layout_voice_reply_dialog_layout, null, false)
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Made again by the system from saved state, without its channel and add action (not kept):
        // it closes, as on a configuration change.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        loadVoiceReplies()
    }

    private fun loadVoiceReplies() {
        // The loading view covers the list until onSuccess or onFailure below replaces it.
        loadService.showCallback(MessageLoadingCallback::class.java)

        IOTPropGetParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .addProperty("ringConfigReply")
            .builder()
            .also { param ->
                iotManager.getProperty(
                    param,
                    object : FailureInterceptor<Any>() {
                        override fun onSuccess(result: HttpResponse<Any>?) {
                            super.onSuccess(result)
                            // Shown before the data check, so null data still removes the loading
                            // view.
                            loadService.showSuccess()
                            (result?.data() as List<VoiceReplyResponse>?)?.let {
                                // Cleared first so a retry after an earlier success does not add
                                // the same replies twice.
                                replies.clear()
                                replies.addAll(it)
                                // For replies of relate types [1, 2, 2] only the last two are
                                // listed, at positions 0 and 1; with ringConfigCount 3, those two
                                // keep the add button shown, and a third would hide it.
                                val list = it.filter { reply -> reply.relateType == 2 }
                                adapter?.setData(list)
                                // The add button is only offered while there is room for another reply
                                ViewUtils.setVisible(mSubmitTv, list.size < mediaChannel.ringConfigCount)
                            }
                        }

                        override fun onFailure(result: HttpResponse<*>?): Boolean {
                            // The error view's retry goes through onRetry, which runs this method
                            // again.
                            loadService.showCallback(MessageErrorCallback::class.java)
                            return true
                        }
                    })
            }
    }

    private fun createLoadService(dialog: VoiceReplyDialog): LoadService<*> {
        // Four views are registered: loading, empty, error and no permission; this class itself
        // shows loading and error.
        return LoadSir.LoadSirBuilder()
            .addCallback(MessageLoadingCallback())
            .run { addCallback(MessageEmptyCallback()) }
            .run { addCallback(MessageErrorCallback()) }
            .run { addCallback(MessageNoPermissionCallback()) }
            .build().run {
                // register wraps only mRecyclerView, so the title and buttons stay visible under
                // every callback view.
                register(dialog.mRecyclerView) { view ->
                    onRetry(dialog, view)
                }
            }
    }

    private fun onRetry(dialog: VoiceReplyDialog, view: View) {
        dialog.loadVoiceReplies()
    }

    // ====================================== Listener ===================================

    private fun onRootClick(dialog: VoiceReplyDialog, view: View) {
        if (dialog.canceledOnTouchOutside) {
            dialog.dismiss()
        }
    }

    private fun onCloseClick(dialog: VoiceReplyDialog, view: View) {
        dialog.dismiss()
    }

    private fun onSubmitClick(dialog: VoiceReplyDialog, view: View) {
        dialog.onAddReply()
    }

    /**
     * With replies [A (type 1), B (type 2), C (type 2)] the adapter holds [B, C]; tapping position
     * 1 sets C.ringSet true and B false, leaves A as it was, and calls submitReply(C, [A, B, C]).
     */
    private fun onItemClick(dialog: VoiceReplyDialog, parent: ViewGroup?, view: View, position: Int) {
        // This mutates the adapter's own items, which the device's list holds too, so the list read
        // just below already has the tapped reply as the only listed one set.
        dialog.adapter?.getData()?.forEachIndexed { index, reply ->
            reply.ringSet = index == position
        }
        dialog.adapter?.let {
            val voiceReply = it.getItem(position)
            val list = dialog.replies
            dialog.submitReply(voiceReply, list)
        }
    }

    // ====================================== DataStructure ===================================

    inner class ChoiceAdapter(recyclerView: RecyclerView)
        : CommonRecyclerViewAdapter<VoiceReplyResponse>(recyclerView, R.layout.voice_reply_adapter) {

        /**
         * Binds only the reply's name to the row.
         */
        override fun convert(viewHolder: CommonRecyclerViewHolder?, item: VoiceReplyResponse?, pos: Int) {
            viewHolder?.itemView?.findViewById<TextView>(R.id.tv_reply_name)?.let {
                it.text = item?.name
            }
        }
    }

    /**
     * Built from the property data: index is what RingBell receives, relateType decides whether an
     * entry is listed, and ringSet is the one var field so onItemClick can change it in place.
     */
    data class VoiceReplyResponse(
        val name: String,
        val type: Int,
        val index: Int,
        val state: Int,
        val url: String,
        val ringMode: Int,
        var ringSet: Boolean,
        val relateType: Int,
    ) : DataInfo()

    companion object Factory {
        /**
         * The only place both lateinit fields are set; a dialog built any other way fails on first
         * use of mediaChannel or addVoiceReply.
         */
        fun newInstance(mediaChannel: DeviceChannel, addVoiceReply: Action<Unit>): VoiceReplyDialog {
            return VoiceReplyDialog().apply {
                this.mediaChannel = mediaChannel
                this.addVoiceReply = addVoiceReply
            }
        }
    }
}
