/*
 * Shows a bottom-anchored dialog where the user attaches an alarm's picture to a person, picked
 * from a four-column grid, and sends it through MessageApi. The caller must assign userInfo,
 * alarmMessage and memberFeatures before the view is bound; afterViewBind then wires the buttons,
 * builds the adapter and sets picUrls and pageType. Confirm dispatches on pageType. On
 * "memberPage" it adds the picture to the selected member, and a 12051 failure swaps the grid to
 * that member's feature images ("featurePage"), where confirm replaces the tapped image instead.
 * With no real members, confirm and the add tile open the RN PersonMarkEdit page.
 */
package com.mm.lc.media.base.message.dialog

import utils.setVisible
import app.calvarex.feedback.FeedbackDialog
import app.http.FailureInterceptor
import app.featureimage.api.MessageApi
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.lc.base.BaseDialogFragment
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.adapter.AddImageToAdapter
import com.mm.lc.media.base.message.api.FeatureImageAddResponse
import com.mm.lc.media.base.message.api.FeatureImageUpdateResponse
import com.mm.lc.media.base.message.api.MemberInfoQueryDetailResponse
import com.mm.lc.media.base.message.bean.MemberFeatureInfo
import com.mm.lc.media.base.message.bean.PersonMarkEditParam
import com.mm.lc.media.base.message.databinding.DialogAddImageToBinding
import com.mm.lc.media.base.message.utils.MessageUtils

class AddImageToDialog : BaseDialogFragment() {

    /** The alarm's channel and the alarm: like memberFeatures, assigned before the view is bound. */
    lateinit var userInfo: DeviceChannel
    lateinit var alarmMessage: UniAlarmMessageInfo

    /** 标题保存后的回调 */
    private var titleCallback: ((String) -> Unit)? = null

    private var binding: DialogAddImageToBinding? = null

    private var memberSelectedCallback: ((MemberFeatureInfo) -> Unit)? = null

    private var fallbackAction: (() -> Unit)? = null

    /**
     * The member, or on the feature page the feature image, last tapped; on a non-empty list
     * confirm stays disabled while it is null, and both submissions return early without it.
     */
    private var selectedMember: MemberFeatureInfo? = null

    lateinit var memberFeatures: List<MemberFeatureInfo>

    /**
     * Either "memberPage" or "featurePage"; it chooses which request confirm sends and is mirrored
     * onto the adapter.
     */
    private var pageType: String? = null

    /**
     * Created in setupRecyclerView; loadFeatureList reuses it to swap the grid contents.
     */
    private lateinit var adapter: AddImageToAdapter

    /** 由告警消息图片构建的图片 URL 列表 */
    private lateinit var picUrls: List<String>

    /**
     * Throws a NullPointerException when read outside the span from onCreateView to onDestroyView,
     * which is why the async callback in loadFeatureList checks binding first.
     */
    private val requireBinding
        get() = binding!!

    private fun initViews() {
        // 关闭按钮
        requireBinding.ivClose.setOnClickListener {
            dismiss()
        }

        // 确定按钮
        requireBinding.btnConfirm.setOnClickListener {
            // The empty check runs first, so an empty list opens the RN page whatever pageType is,
            // including a feature page that came back with no images.
            if (isMemberListEmpty()) {
                openPersonMarkEditRn()
            } else if (pageType == "memberPage") {
                submitNewImage()
            } else if (pageType == "featurePage") {
                submitFeatureImageUpdate()
            } else {
                fallbackAction?.invoke()
            }
        }

        updateConfirmButton()
    }

    /**
     * 保存标题并关闭弹窗。
     */
    private fun finishWithTitle(newTitle: String) {
        // Order: toast, hand the title to titleCallback and onTitleSaved, then close.
        showToast(R.string.add_device_succeed)
        titleCallback?.invoke(newTitle)
        onTitleSaved(newTitle)
        dismiss()
    }

    /**
     * 提交新图片至接口
     */
    private fun submitNewImage() {
        val member = selectedMember ?: return
        showLoading()
        // A null featureId is sent as 0; picUrls goes as a mutable copy holding the single picture
        // from buildPicUrls.
        MessageApi.addFeatureImage(
            member.featureId ?: 0L,
            picUrls.toMutableList(),
            userInfo.productId,
            userInfo.deviceId,
            alarmMessage.id.toString(),
            userInfo.channelId.toString(),
            object : FailureInterceptor<FeatureImageAddResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    // For 12051 the spinner is left up because loadFeatureList continues the work
                    // and clears it in its own callbacks.
                    if (result == null || result.code() != 12051) {
                        dismissLoading()
                    }
                    // The three listed codes return true after their own handling; any other code,
                    // and a null result (whose code is null), fall to the base class's onFailure.
                    return when (result?.code()) {
                        12051 -> {
                            loadFeatureList()
                            true
                        }

                        12052 -> {
                            showToast(R.string.message_pic_doesnt_match_toast)
                            true
                        }

                        12053 -> {
                            showToast(R.string.message_pic_repeat_toast)
                            true
                        }

                        else -> super.onFailure(result)
                    }
                }

                override fun onSuccess(response: HttpResponse<FeatureImageAddResponse>) {
                    super.onSuccess(response)
                    dismissLoading()
                    // A missing body or aiCopyWriting gives an empty title, which still finishes
                    // the dialog.
                    val newTitle = response.data()?.aiCopyWriting ?: ""
                    finishWithTitle(newTitle)
                }
            })
    }


    private fun loadFeatureList() {
        val member = selectedMember ?: return
        // Fetches the selected member's detail; each featureList entry becomes one grid item with
        // its own picUrl and imageId, while role, nickname and featureId come from the response,
        // so three features give three items sharing one featureId.
        MessageApi.queryMemberInfoDetail(member.featureId ?: 0L,object : ResultCallback<MemberInfoQueryDetailResponse> {
            override fun onSuccess(response: MemberInfoQueryDetailResponse) {
                // The view may be gone when the reply arrives and requireBinding would throw, so
                // only the spinner is cleared.
                if (binding == null) {
                    dismissLoading()
                    return
                }

                // A null featureList yields an empty list; isMemberListEmpty then holds, so the
                // button text switches and confirm opens the RN page.
                val result = mutableListOf<MemberFeatureInfo>().apply {
                    response.featureList?.forEach {
                        add(
                            MemberFeatureInfo(
                                picUrl = it.featureUrl,
                                memberRole = response.memberRole,
                                memberName = response.nickname,
                                featureId = response.featureId,
                                imageId = it.imageId
                            )
                        )
                    }
                }
                // The next confirm goes through submitFeatureImageUpdate, because pageType becomes
                // "featurePage". The member-page selection is cleared, so confirm waits until a
                // feature is tapped.
                this@AddImageToDialog.memberFeatures = result
                adapter.pageType = "featurePage"
                pageType = "featurePage"
                selectedMember = null
                adapter.updateItems(result)
                requireBinding.tvTitle.text = resources.getString(R.string.message_body_recognition_pic_replace)
                updateConfirmButton()
                dismissLoading()
            }

            override fun onFailure(e: Exception) {
                dismissLoading()
            }

        })

    }

    /**
     * 标题保存后的处理，目前为空实现。
     */
    private fun onTitleSaved(newTitle: String) {
    }

    /**
     * Takes the first entry the helper returns from the alarm's index string and picture array; a
     * null or empty result becomes an empty string, so the list always holds exactly one element.
     */
    private fun buildPicUrls(): List<String>{
        val imgIndex =
            MessageUtils.helper.parsePicIndexes(alarmMessage.supportFeaturePicIndexs, alarmMessage.picurlArray)?.firstOrNull()
                ?: ""
        return mutableListOf(imgIndex)
    }

    private fun initData() {
        // Set before any click can happen, since every request and the RN parameters read picUrls.
        picUrls = buildPicUrls()
        pageType = "memberPage"
        if (isMemberListEmpty()) {
            requireBinding.clNull.setVisible(true)
            requireBinding.rvList.setVisible(false)
        } else {
            requireBinding.clNull.setVisible(false)
            requireBinding.rvList.setVisible(true)
        }
    }


    /**
     * 打开 RN 的 PersonMarkEdit 页面，新增成员的特征值
     */
    private fun openPersonMarkEditRn() {

        // Builds the RN module under key "Mine" with productId "PersonMarkEdit", then opens its
        // URL.
        StartRNHomeModule<PersonMarkEditParam>().apply {
            //-----配置模块名称
            moduleKey = "Mine"
            productId = "PersonMarkEdit"
        }.also { rnModule: StartRNHomeModule<PersonMarkEditParam> ->
            // 传入命令集的参数.
            val param = PersonMarkEditParam(
                deviceId = userInfo.deviceId,
                productId = userInfo.productId,
                channelId = userInfo.channelId.toString(),
                messageId = alarmMessage.id.toString(),
                picUrls = picUrls.map {
                    // Each picture URL is passed as Base64 of its UTF-8 bytes with NO_WRAP, so no
                    // line breaks enter the parameter; for example "ab" becomes "YWI=".
                    Base64.encode(
                        it.toByteArray(charset = Charsets.UTF_8),
                        Base64.NO_WRAP
                    ).toString(charset = Charsets.UTF_8)
                }
            )
            rnModule.extendParam = param

            showLoading()

            ActionHelper.doAction(
                activity, rnModule.url,
                object : Callback<Any> {
                    // Success closes the dialog; a failure only clears the spinner, leaving the
                    // dialog open for another attempt.
                    override fun onSuccess(data: Any?) {
                        dismiss()
                        dismissLoading()
                    }

                    override fun onFail(code: String?, message: String?) {
                        dismissLoading()
                    }

                }
            )

        }
    }

    private fun isMemberListEmpty(): Boolean {
        // A list whose only item is the add tile also counts as empty: [addButton] gives true,
        // [member, addButton] gives false.
        return memberFeatures.isEmpty() || (memberFeatures.size == 1 && memberFeatures[0].isAddButton)
    }

    private fun setupRecyclerView() {
        // The adapter gets its own mutable copy; tapping a real member records it and re-evaluates
        // confirm, while tapping the add tile opens the RN page.
        adapter = AddImageToAdapter(memberFeatures.toMutableList()) { member ->
            if (!member.isAddButton) {
                selectedMember = member
                memberSelectedCallback?.invoke(member)
                updateConfirmButton()
            } else {
                openPersonMarkEditRn()
            }
        }

        adapter.pageType = "memberPage"
        val layoutManager = GridLayoutManager(context, 4)
        requireBinding.rvList.layoutManager = layoutManager
        requireBinding.rvList.adapter = adapter
    }

    private fun updateConfirmButton() {
        // In the empty case only the text changes; isEnabled is left as it was.
        if (isMemberListEmpty()) {
            requireBinding.btnConfirm.text =
                resources.getString(R.string.device_setting_found_delayed_photography)
        } else {
            requireBinding.btnConfirm.isEnabled = selectedMember != null
            requireBinding.btnConfirm.text = resources.getString(R.string.common_confirm)
        }
    }

    /**
     * 提交 featureId 和 imageId 到接口更新标题
     */
    private fun submitFeatureImageUpdate() {
        val member = selectedMember ?: return
        showLoading()
        // A null imageId is sent as 0, while featureId passes through unchanged; the alarm's
        // single picture is the replacement.
        MessageApi.updateFeatureImage(
            imageIdList = mutableListOf(member.imageId ?: 0L),
            featureUrlList = picUrls.toMutableList(),
            featureId = member.featureId,
            productId = userInfo.productId,
            deviceId = userInfo.deviceId,
            alarmId = alarmMessage.id.toString(),
            channelId = userInfo.channelId.toString(),
            result = object : ResultCallback<FeatureImageUpdateResponse> {
                override fun onSuccess(response: FeatureImageUpdateResponse) {
                    // Finishes with the returned title or an empty one; a failure only clears the
                    // spinner and keeps the dialog open.
                    finishWithTitle(response.aiCopyWriting ?: "")
                    dismissLoading()
                }

                override fun onFailure(e: Exception) {
                    dismissLoading()
                }

            }
        )
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_add_image_to
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Made again by the system from saved state, without its members and alarm (not kept): it
        // closes, as on a configuration change.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // Order matters: initViews reads memberFeatures through updateConfirmButton,
        // setupRecyclerView creates the adapter that loadFeatureList later needs, and initData
        // sets picUrls and the starting pageType.
        initViews()
        setupRecyclerView()
        initData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses FeedbackDialog with the shared feedback style instead of the default dialog.
        return FeedbackDialog(requireContext(), R.style.mobile_common_feedback_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the binding is held until onDestroyView clears it.
        binding = DialogAddImageToBinding.inflate(inflater, null, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = this.dialog
        if (dialog != null) {
            // Stretches the window to full width, pins it to the bottom centre and removes decor
            // padding so the content reaches the screen edges.
            val dialogWidth = WindowManager.LayoutParams.MATCH_PARENT
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                if (params != null) {
                    params.width = dialogWidth
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    window.attributes = params
                }
                val rootView = window.decorView
                rootView.setPadding(0, 0, 0, 0);
            }
        }
    }


}
