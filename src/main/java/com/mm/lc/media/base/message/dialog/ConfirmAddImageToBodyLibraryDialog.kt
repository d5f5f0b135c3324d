/*
 * Shows a bottom-anchored dialog that previews one feature image and, on confirm, sends it to
 * MessageApi.tryAddMemberInfo with the channel, the alarm message id, the feature id and an
 * optional delete list. On success it writes the returned text, or only a flag, to MessageDatabase
 * for that message and posts a FeatureMessageData event on AppEventBus. On failure it shows a
 * toast and re-enables the button for a retry. Instances come from create(), which sets fields
 * directly instead of through arguments, so an instance recreated from saved state has none of
 * them and closes itself. The binding exists only between onCreateView and onDestroyView.
 */
package com.mm.lc.media.base.message.dialog

import app.calvarex.feedback.FeedbackDialog
import messagedb.MessageDatabase
import appcontext.AppContextHolder
import app.decode.MediaImageDecoder
import app.featureimage.api.MessageApi
import app.media.MediaChannel
import app.ui2.KeyHolder
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.base.BaseDialogFragment
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.buildImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetItem
import com.mm.lc.media.base.message.api.MemberInfoTryAddFeatureScoreItem
import com.mm.lc.media.base.message.api.MemberInfoTryAddResponse
import com.mm.lc.media.base.message.databinding.DialogConfirmAddImageBodyLibraryBinding
import com.mm.lc.media.base.message.protocol.param.FeatureMessageData
import com.mm.lc.media.base.message.protocol.param.FeatureMessageItemData
import app.bus.AppEventBus
import toast.ToastUtils
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback

/**
 * 同步图片到人体库弹窗
 * 注意 api调用成功后，直接更新本地db并通过事件总线刷新；调用失败toast提示。
 */
class ConfirmAddImageToBodyLibraryDialog : BaseDialogFragment() {

    /**
     * Set only by create() and never saved to a Bundle, so reading it on a recreated instance
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaChannel: MediaChannel
    private lateinit var messageInfo: UniAlarmMessageInfo
    private var updateMessageList: ((String) -> Unit)? = null
    /**
     * Its non-empty thumbUrl is both the preview source and the cover URL that is uploaded, and
     * its totalScore is sent with that URL.
     */
    private var featureUrlItem: BestFeatureImageTryGetItem? = null
    private var featureId: Long? = null
    /**
     * Optional: passed to the API as a mutable copy, or as null when absent.
     */
    private var deleteIdList: List<Long>? = null

    private var binding: DialogConfirmAddImageBodyLibraryBinding? = null
    private var successCallback: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null

    /**
     * True from the start of a request until its callback runs, so onDestroyView knows whether a
     * spinner is still showing.
     */
    private var loading = false


    /**
     *  预览图加载配置
     */
    private val imageConfig: ImageConfig by lazy{
        // Built lazily on the first preview load from the application context, with one drawable
        // for the placeholder, error and fallback states and a decoder keyed by KeyHolder.key.
        buildImageConfig(AppContextHolder.getAppContext()){
            placeholder(R.drawable.play_module_common_defaultcover_small)
            errorImage(R.drawable.play_module_common_defaultcover_small)
            fallback(R.drawable.play_module_common_defaultcover_small)
            decoder(MediaImageDecoder(KeyHolder.key))
        }
    }
    companion object {

        fun create(
             mediaChannel: MediaChannel,
             messageInfo: UniAlarmMessageInfo,
             updateMessageList: ((String) -> Unit)?,
             featureUrlItem: BestFeatureImageTryGetItem?,
             featureId: Long?,
             deleteIdList: List<Long>?
        ): ConfirmAddImageToBodyLibraryDialog {
            // Assigns the fields on a fresh instance; nothing is put in fragment arguments.
            return ConfirmAddImageToBodyLibraryDialog().apply {
                this.mediaChannel = mediaChannel
                this.messageInfo = messageInfo
                this.updateMessageList = updateMessageList
                this.featureUrlItem = featureUrlItem
                this.featureId = featureId
                this.deleteIdList = deleteIdList
            }
        }
    }

    private fun saveFeatureTitle(save: String?) {
        showToast(R.string.add_device_succeed)
        // Null and empty both become "", so either one takes the flag-only branch below and posts
        // an event with an empty title.
        val drawTitle = save?:""
        if (drawTitle.isNotEmpty()) {
            MessageDatabase.getInstance().updateFeatureTitle(messageInfo.id, drawTitle, true)
        } else {
            MessageDatabase.getInstance().updateFeatureState(messageInfo.id, true)
        }

        val featureMessageData = FeatureMessageItemData(
            drawTitle,
            messageInfo.id.toString(),
            messageInfo.deviceId
        )

        // The event carries one item built from the message id as a string and the device id, then
        // the dialog closes.
        AppEventBus.post(FeatureMessageData(listOf(featureMessageData)))
        dismiss()
    }

    private fun requireBinding(): DialogConfirmAddImageBodyLibraryBinding {
        // Throws outside the onCreateView–onDestroyView window, which is why the request callbacks
        // check isAdded before using it.
        return binding!!
    }

    private fun onConfirmClick(view: View) {
        submitAddImage()
    }

    private fun submitAddImage() {
        val featureUrlItem = featureUrlItem
        val onlineCoverUrl = featureUrlItem?.thumbUrl?.takeIf { it.isNotEmpty() }
        val featureId = featureId
        // All three values are required; if any is missing, a tap does nothing, the button stays
        // enabled and no request is sent.
        if (featureUrlItem != null && onlineCoverUrl != null && featureId != null) {
            // The button is disabled and loading is set before the call, so a second tap cannot
            // send a second request.
            requireBinding().btnConfirm.isEnabled = false
            showLoading()
            loading = true
            val onlineFeatureList = listOf(
                MemberInfoTryAddFeatureScoreItem(
                    onlineCoverUrl,
                    featureUrlItem.totalScore
                )
            )
    
    
            val channelId = mediaChannel.channelId.toString()
            MessageApi.instance.tryAddMemberInfo(
                mediaChannel.productId,
                mediaChannel.deviceId,
                messageInfo.id.toString(),
                onlineFeatureList.toMutableList(),
                channelId,
                featureId,
                deleteIdList?.toMutableList(),
                object : ResultCallback<MemberInfoTryAddResponse> {
                    override fun onSuccess(response: MemberInfoTryAddResponse) {
                        // The spinner is hidden and the flag cleared before the isAdded check, so
                        // this happens even when the fragment has already gone.
                        dismissLoading()
                        loading = false
                        if (!isAdded) {
                            return
                        } else {
                            requireBinding().btnConfirm.isEnabled = true
                        }
                        // Shows the success toast, updates the database, posts the event and
                        // dismisses the dialog.
                        saveFeatureTitle(response.aiCopyWriting)
                        successCallback?.invoke()
                        dismiss()
                    }
    
                    override fun onFailure(e: Exception) {
                        dismissLoading()
                        loading = false
                        e.printStackTrace()
                        if (!isAdded) {
                            return
                        }
                        // Re-enabled only while the fragment is still added, so the user can
                        // retry.
                        requireBinding().btnConfirm.isEnabled = true
                        ToastUtils.show(R.string.me_reset_device_pwd_request_error)
                    }
                }
            )
        }
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Made again by the system from saved state, without its channel and alarm (not kept): it
        // closes, as on a configuration change.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // An empty thumbUrl is turned into null, so loadImage gets null rather than an empty
        // string.
        val impFeatureUrl = featureUrlItem?.thumbUrl?.takeIf{it.isNotEmpty()}
        requireBinding().apply {
            ivPreview.loadImage(impFeatureUrl,imageConfig)
            btnCancel.setOnClickListener { view: View ->
                dismissCallback?.invoke()
                dismiss()
            }
            btnConfirm.setOnClickListener { view: View ->
                onConfirmClick(
                    view
                )
            }
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_confirm_add_image_body_library
    }

    /**
     * Any configuration change closes the dialog, so no state has to survive it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FeedbackDialog(
            requireContext(),
            R.style.mobile_common_feedback_dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent; the dialog's window holds the returned root view.
        binding = DialogConfirmAddImageBodyLibraryBinding.inflate(inflater, null, false)
        return requireBinding().getRoot()
    }

    override fun onDestroyView() {
        // Hides a spinner left over from a request that is still pending before the binding is
        // cleared after super.
        if (loading) {
            dismissLoading()
            loading = false
        }
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // Done in onStart, once the dialog and its window exist: full width, bottom-centred,
            // with decor padding set to zero so the content reaches the screen edges.
            val window = dialog.window
            if (window != null) {
                val attributes = window.attributes
                if (attributes != null) {
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                    attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    window.setAttributes(attributes)
                }
                window.decorView.setPadding(0, 0, 0, 0)
            }
        }
    }
}
