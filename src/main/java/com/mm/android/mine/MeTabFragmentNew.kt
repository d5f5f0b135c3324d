package com.mm.android.mine

import Fk.LocalConfig
import Fk.appId
import Fk.appType2
import Fk.h5Host
import Fk.isLogEnabled
import Fk.isPushEnabled
import dialog.DialogHelper
import client.ClientParams
import control.ILoadingControl
import ui.ViewUtils
import logging.AppLog
import core.PageHelper
import app.api.AppApi
import app.host.AccountManager
import app.host.Crypto
import app.host.DeviceAddApiHolder
import app.host.UserSession
import app.http.FailureInterceptor
import app.mine.api.MineApi
import app.mine.filemanager.FileManagerHolder
import app.torletor.RnBundleManager
import app.storagepermission.StoragePermissions
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lc.base.permissions.PermissionRequester
import com.lc.base.ui.LCFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.lc.lib.rn.react.LCReactView
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.lc.stl.http.HttpResponse
import com.mm.android.business.event.BusinessEvent
import com.mm.android.mine.api.response.UserFamilyDetail
import com.mm.android.mine.controller.MineController
import com.mm.android.mine.databinding.FragmentMeTabNewBinding
import com.mm.android.mine.entity.rn.StartRNSupportModule
import com.mm.android.mine.react.MyRnViewExtendParam
import com.mm.android.mine.settings.MoreServicesActivity
import com.mm.android.mine.settings.SettingsActivity
import com.mm.android.mine.settings.ToolsActivity
import com.mm.android.usermodule.widget.CircleImageView
import com.mm.lc.config.api.enums.AppType
import com.mm.lc.config.api.enums.FunctionEnum
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import java.io.File
import family.FamilyInfo
import event.BaseEvent
import storage.JsonUtils
import storage.PreferenceStore
import navigation.ChannelNavigator
import rnevent.RnRefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import darkmode.DarkModeUtils
import toast.ToastUtils
import statusbar.StatusBarUtils
import event.EventMessage

@SensorsDataTrackAppViewScreen
class MeTabFragmentNew : LCFragment(), MineController.MineView, View.OnClickListener {
    private lateinit var mRootLayout: ImageView

    private lateinit var mScanBtn: ImageView
    private lateinit var mUserPhoto: CircleImageView

    private lateinit var mNickName: TextView
    private lateinit var mUserEmail: TextView
    private lateinit var mRnView: LCReactView

    private lateinit var meSmartHumanoid: View
    private lateinit var meSelroNia: View
    private lateinit var meAlgoPlay: View
    private lateinit var meMoreService: View
    private lateinit var meOrder: View
    private lateinit var meSetting: View
    private lateinit var meSettingRedDotIv: View
    private lateinit var meSafeCenter: View
    private lateinit var meSupportCenter: View
    private lateinit var meTool: View
    private lateinit var meLocalFiles: View

    private lateinit var meSecurityInformation: LinearLayout
    private lateinit var meCompanyInformation: LinearLayout
    private lateinit var meUsageAgreement: TextView
    private lateinit var mePaymentAgreement: TextView
    private lateinit var meRefundAgreement: TextView

    private val familyInfoLazy by lazy {
        provideFamilyInfo()
    }

    private lateinit var mFamilyDetailView: View
    private lateinit var mFamilyNameTv: TextView
    private lateinit var mFamilyMemberInfoTv: TextView
    private lateinit var mFamilyMemberRv: RecyclerView
    private lateinit var mFamilyMemberAdapter: FamilyMemberAdapter

    private lateinit var mBinding: FragmentMeTabNewBinding

    private var firstResume = true
    private val avatarImageConfig = ImageLoader2.imageConfig {
        placeholder(R.drawable.common_pic_avatar_nor)
        errorImage(R.drawable.common_pic_avatar_nor)
    }

    private fun showBindEmailDialog() {
        val bindEmailOrPhone = UserSession.get().needBindPhoneFor(UserSession.get().userInfo.country) && LocalConfig.provider.localConfig.isCloudEnabled()
        val buttonInfo = ArrayList<CommonDialogBtnInfo>()
        buttonInfo.add(CommonDialogBtnInfo.normalButton(getString(R.string.common_cancel), null))

        buttonInfo.add(CommonDialogBtnInfo.clickButton(getString(R.string.user_account_info_bind)) {
            if (bindEmailOrPhone) {
                UserSession.get().bindPhone(activity, 3000)
            } else {
                UserSession.get().bindEmail(activity, 3001)
            }
        })

        DialogHelper.showDialog(requireActivity()) {
            setTitle(getString(R.string.common_notice))
            setMessage(getString(if (bindEmailOrPhone) R.string.common_third_party_login_bind_email_phone_popup else R.string.common_third_party_login_bind_email_popup))
            setButtons(buttonInfo)
        }
    }

    /**
     * 对邮箱地址进行隐秘处理<br></br>前缀三位以内只保留首位 三位以上保留前3位
     */
    private fun maskEmail(email: String): String {
        val regex: String?
        val replacement: String
        val split = email.split("@".toRegex())
            .toTypedArray()
        if (split.isNotEmpty() && split[0].length <= 3) {
            //邮箱前缀≤3位，则只保留第一位
            regex = "(\\S{1})(\\S*@)(\\w*)"
            replacement = "$1****@$3"
        } else {
            regex = "(\\S{3})(\\S*@)(\\w*)"
            replacement = "$1****@$3"
        }
        return email.replace(regex.toRegex(), replacement)
    }

    private fun loadFamilyDetail(familyId: String) {
        MineApi.getInstance().getUserFamilyDetail(
            familyId,
            object : FailureInterceptor<UserFamilyDetail>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    ViewUtils.gone(mFamilyMemberInfoTv)
                    ViewUtils.gone(mFamilyMemberRv)
                    return true
                }

                override fun onSuccess(result: HttpResponse<UserFamilyDetail>) {
                    super.onSuccess(result)

                    val detail = result.data()
                    if (detail == null || detail.members.isNullOrEmpty()) {
                        ViewUtils.gone(mFamilyMemberInfoTv)
                        ViewUtils.gone(mFamilyMemberRv)
                        return
                    }

                    if (!detail.name.isNullOrBlank()) {
                        mFamilyNameTv.text = detail.name
                    }

                    val memberNumStr = detail.members.size.toString()
                    mFamilyMemberInfoTv.text =
                        String.format(getString(R.string.home_details_home_member_number), memberNumStr)
                    val memberList = if (detail.members.size > 3) {
                        detail.members.subList(0, 3)
                    } else {
                        detail.members
                    }
                    mFamilyMemberAdapter.replaceData(memberList)
                }
            }
        )
    }

    private fun openAlgorithmShop() {
        val lcParams = mapOf("enterFrom" to "Mine")
        val schemeUrl = "ims://common/startModule?moduleKey=AlgorithmShop&moduleName=HomePage" +
                "&bundleVersion=9.6.0.0&extendParam=${JsonUtils.toJson(lcParams)}&statusBarStyle=0"
        activity?.also {
            showLoading()
            ActionHelper.execute(it, schemeUrl, object : Callback<Any> {
                override fun onFail(errorCode: String?, errorMsg: String?) {
                    showToast(R.string.device_manager_load_failed)
                    dismissLoading()
                }

                override fun onSuccess(data: Any?) {
                    dismissLoading()
                }
            })
        }
    }

    private fun openFamilyInfo() {
        val familyInfo = getFamilyInfo() ?: return
        if (familyInfo.familyId.isNullOrEmpty()) return

        val lcParams = mapOf("familyId" to familyInfo.familyId)
        val schemeUrl = "ims://common/startModule?moduleKey=families&moduleName=FamilyInfo" +
                "&bundleVersion=9.3.0.0&extendParam=${JsonUtils.toJson(lcParams)}&statusBarStyle=0"

        activity?.also {
            showLoading()
            ActionHelper.execute(it, schemeUrl, object : Callback<Any> {
                override fun onFail(errorCode: String?, errorMsg: String?) {
                    showToast(R.string.device_manager_load_failed)
                    dismissLoading()
                }

                override fun onSuccess(data: Any?) {
                    dismissLoading()
                }
            })
        }
    }

    override fun onAvatarBitmapLoaded(bitmap: Bitmap?) {
        mUserPhoto.setImageBitmap(bitmap)
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        initView()
        initFamilyView()
    }

    override fun onCreateRootView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mBinding = FragmentMeTabNewBinding.inflate(layoutInflater, container, false)
        mRootLayout = mBinding.ivBackground

        //status bar
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        val ivStatusBar = mBinding.lcStatusView
        val layoutParams = ivStatusBar.layoutParams
        layoutParams.height = statusBarHeight
        ivStatusBar.layoutParams = layoutParams

        mScanBtn = mBinding.ivScan
        mUserPhoto = mBinding.ivUserPhoto

        mNickName = mBinding.tvNickName
        mUserEmail = mBinding.tvUserEmail
        mRnView = mBinding.rnView

        mFamilyDetailView = mBinding.familyDetailLayout
        mFamilyNameTv = mBinding.tvFamilyName
        mFamilyMemberInfoTv = mBinding.tvFamilyMemberInfo
        mFamilyMemberRv = mBinding.rvFamilyMember


        meSmartHumanoid = mBinding.meSmartHumanoid

        meSelroNia = mBinding.meSelroNia

        meAlgoPlay = mBinding.meAlgoPlay

        meMoreService = mBinding.meMoreService

        meOrder = mBinding.meOrder
        meSetting = mBinding.meSetting
        meSettingRedDotIv = mBinding.meSettingRedDot
        meSafeCenter = mBinding.meSafeCenter
        meSupportCenter = mBinding.meSupportCenter
        meTool = mBinding.meTool

        meLocalFiles = mBinding.meLocalFiles

        // agreement
        meSecurityInformation = mBinding.meSecurityInformation
        meUsageAgreement = mBinding.meUsageAgreement
        meRefundAgreement = mBinding.meRefundAgreement
        mePaymentAgreement = mBinding.mePaymentAgreement

        // company info
        meCompanyInformation = mBinding.meCompanyInformation

        return mBinding.root
    }

    private fun initFamilyView() {
        val familyInfo = getFamilyInfo()
        if (familyInfo != null) {
            ViewUtils.visible(mFamilyDetailView)
            mFamilyNameTv.text = familyInfo.name ?: ""
        } else {
            ViewUtils.gone(mFamilyDetailView)
        }

        mFamilyMemberAdapter = FamilyMemberAdapter(mFamilyMemberRv)
        mFamilyMemberAdapter.setOnItemClickListener { _, _, _ -> openFamilyInfo() }
        mFamilyMemberAdapter.setData(ArrayList())
        mFamilyMemberRv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        mFamilyMemberRv.adapter = mFamilyMemberAdapter
    }

    private fun refreshCompanyInfo(){
        mBinding.tvCompanyName.text =
            Crypto.decrypt("", "")
        mBinding.tvCompanyOfficeAddress.text =
            Crypto.decrypt("", "")
        mBinding.tvCompanyRegisterAddress.text =
            Crypto.decrypt("", "")
        mBinding.tvCompanyHotline.text =
            Crypto.decrypt("", "")
        mBinding.tvCompanyEmail.text =
            Crypto.decrypt("", "")
        mBinding.tvCompanyWebsite.text =
            Crypto.decrypt("", "")
    }

    private fun initView() {
        val bgRes = if (DarkModeUtils.isDarkMode(requireActivity())) {
            R.drawable.common_bg_dark
        } else {
            R.drawable.common_bg_light
        }
        mRootLayout.background = ContextCompat.getDrawable(requireActivity(), bgRes)

        val localConfig = LocalConfig.provider.localConfig

        if (localConfig.appType2 == AppType.oem) {
            ViewUtils.invisible(mScanBtn)
            mScanBtn.isEnabled = false
        } else {
            ViewUtils.visible(mScanBtn)
            mScanBtn.isEnabled = true
        }

        refreshUserInfo()

        if (localConfig.appType2 == AppType.oem) {
            ViewUtils.gone(meSmartHumanoid)
        } else {
            ViewUtils.visible(meSmartHumanoid)
        }

        meSelroNia.visibility = if (UserSession.get().isCanaryAllowed(25)) View.VISIBLE else View.GONE

        if (localConfig.isLogEnabled) {
            ViewUtils.visible(meAlgoPlay)
        } else {
            meAlgoPlay.visibility = if (localConfig.isPushEnabled) View.VISIBLE else View.GONE
        }


        val servicesAlexa = localConfig.isFunctionEnabled(FunctionEnum.alexaService)
        val servicesGoogle = localConfig.isFunctionEnabled(FunctionEnum.googleHomeService)
        val homeAssistantEnabled = localConfig.isLogEnabled && UserSession.get().hasRole(9)
        val smartThingsEnabled = (localConfig.isLogEnabled && UserSession.get().isCanaryAllowed(5))
                || (!localConfig.isLogEnabled && localConfig.isFunctionEnabled(FunctionEnum.smartThingsService))
        val show = servicesAlexa || servicesGoogle || homeAssistantEnabled || smartThingsEnabled


        meMoreService.visibility = if (show) View.VISIBLE else View.GONE

        meOrder.visibility = if (ChannelNavigator.get().isVasEnabled) View.VISIBLE else View.GONE
        ViewUtils.visible(meSetting)
        refreshPrivacyRedDot()
        ViewUtils.gone(meSafeCenter)
        ViewUtils.visible(meSupportCenter)
        meTool.visibility = if (localConfig.isFunctionEnabled(FunctionEnum.tools)) View.VISIBLE else View.GONE
        ViewUtils.visible(meLocalFiles)

        //agreement and company information
        if (UserSession.get().userInfo.country == "VN" && localConfig.isLogEnabled) {
            meSecurityInformation.visibility = View.VISIBLE
            meCompanyInformation.visibility = View.VISIBLE
            refreshCompanyInfo()
        }else{
            meSecurityInformation.visibility = View.GONE
            meCompanyInformation.visibility = View.GONE
        }

        val clickViews = listOf(
            mScanBtn,
            mUserPhoto,
            mUserEmail,
            mNickName,
            mFamilyDetailView,
            meSmartHumanoid,
            meSelroNia,
            meAlgoPlay,
            meMoreService,
            meOrder,
            meSetting,
            meSafeCenter,
            meSupportCenter,
            meTool,
            meLocalFiles,
            meUsageAgreement,
            mePaymentAgreement,
            meRefundAgreement
        )
        clickViews.forEach { v -> v.setOnClickListener(this) }

        //init some data
        val familyInfo = getFamilyInfo()
        if (familyInfo != null) {
            loadFamilyDetail(familyInfo.familyId.orEmpty())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusListener(msg: String) {
        when (msg) {
            "update_user_canary_info" -> {
                meSelroNia.visibility = if (UserSession.get().isCanaryAllowed(25)) View.VISIBLE else View.GONE
            }

            "updatePhoto" -> {
                loadAvatar()

                val familyInfo = getFamilyInfo()
                if (familyInfo != null) {
                    loadFamilyDetail(familyInfo.familyId.orEmpty())
                }
            }

            "resetPhoto" -> {
                mUserPhoto.setImageResource(R.drawable.common_defaultpic_avatar)
                val url = UserSession.get().userInfo.headIconUrl
                if (url!!.startsWith("http")) {
                    MineController.loadAvatarBitmap(this@MeTabFragmentNew, url)
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v) {
            mScanBtn -> onScanClick()
            mUserPhoto, mNickName, mUserEmail -> UserSession.get().openUserInfo(activity)
            mFamilyDetailView -> openFamilyInfo()
            meSmartHumanoid -> openAISelroNia()
            meSelroNia -> openIntelligentScene()
            meAlgoPlay -> openAlgorithmShop()
            meMoreService -> startActivity(Intent(activity, MoreServicesActivity::class.java))
            meOrder -> openOrderPage()
            meSetting -> startActivity(Intent(activity, SettingsActivity::class.java))
            meSafeCenter -> openSecurityCenter()
            meSupportCenter -> openSupportCenter()
            meTool -> startActivity(Intent(activity, ToolsActivity::class.java))
            meLocalFiles -> FileManagerHolder.instance.openLocalFiles()
            meUsageAgreement -> PageHelper.openWebPage(
                activity,
                LocalConfig.provider.localConfig.getUrlByType("generalTerms"),
                ""
            )
            meRefundAgreement -> PageHelper.openWebPage(
                activity,
                LocalConfig.provider.localConfig.getUrlByType("refundTerms"),
                ""
            )
            mePaymentAgreement -> PageHelper.openWebPage(
                activity,
                LocalConfig.provider.localConfig.getUrlByType("paymentTerms"),
                ""
            )
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun checkNeedBindEmail(): Boolean {
        val isNeedBindEmail = UserSession.get().needBindEmail()
        AppLog.logger.debug("data checkNeedBindEmail$isNeedBindEmail")
        if (isNeedBindEmail) {
            showBindEmailDialog()
            return true
        }
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        AppLog.logger.debug("MeTabFragmentNew onHiddenChanged hidden:$hidden")
        if (!hidden) {
            refreshUserInfo()

            if (isResumed && activity != null) {
                sendRnNotice()
                AppApi.DynamicDialogManagerInstance.get().showPageDialog(requireActivity(), "mine", null)
            }
        }
    }

    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (event is BusinessEvent) {
            val businessType = event.getType()
            if (businessType == "modifyCountry") {
                val extra = event.getBundle()
                if (null != extra && extra.containsKey("ACCOUNT_COUNTRY_CODE")) {
                    if (extra.get("ACCOUNT_COUNTRY_CODE") == "VN" && LocalConfig.provider.localConfig.isLogEnabled) {
                        meSecurityInformation.visibility = View.VISIBLE
                        meCompanyInformation.visibility = View.VISIBLE
                    } else {
                        meSecurityInformation.visibility = View.GONE
                        meCompanyInformation.visibility = View.GONE
                    }
                }
            } else if (businessType == "show_dynamic_dialog") {
                if (isResumed && activity != null && !isHidden) {
                    AppApi.DynamicDialogManagerInstance.get().showPageDialog(requireActivity(), "mine", null)
                }
            } else if (businessType == BusinessEvent.PRIVACY_POLICY_UPDATED) {
                refreshPrivacyRedDot()
            }
        } else if (event is EventMessage) {
            if ("family_info_update" == event.getType()) {
                val familyId = event.getData()

                if (familyId == getFamilyInfo()?.familyId) {
                    val familyInfo = AccountManager.get().familyInfo ?: return
                    val name = familyInfo.name
                    if (name != null) {
                        mFamilyNameTv.text = name
                    }
                }
            }
        }
    }

    //on第一次加载完成,后续直接调用rn通知刷新接口
    override fun onResume() {
        super.onResume()
        AppLog.logger.debug("MeTabFragmentNew onResume isHidden${isHidden}")
        refreshUserInfo()
        if (isResumed && firstResume) {
            firstResume = false
            loadAvatar()
            refreshVasRecommend()
            val headIconUrl = UserSession.get().userInfo.headIconUrl
            if (PageHelper.isNetworkAvailable()) {
                if (headIconUrl!!.startsWith("http")) {
                    MineController.loadAvatarBitmap(this@MeTabFragmentNew, headIconUrl)
                }
            }
        } else if (!isHidden) {
            sendRnNotice()
        }

        if (isResumed && activity != null && !isHidden) {
            AppApi.DynamicDialogManagerInstance.get().showPageDialog(requireActivity(), "mine", null)
        }

    }


    private fun onScanClick() {
        if (checkNeedBindEmail()) return

        PermissionRequester.lcRequestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA)
        ) { onGranted { openScanPage() } }
    }

    private fun openScanPage() {
        DeviceAddApiHolder.getInstance()
            .openDeviceAdd(true, "meTabPage", activity)
    }

    private fun openSecurityCenter() {
        val startURLModule: StartRNHomeModule<*> = StartRNHomeModule<Any>()
        startURLModule.setModuleKey("SecurityCenter")
        startURLModule.productId = "SecurityCenter"
        startURLModule.setDebug(false)
        startURLModule.setStatusBarStyle(0)
        startURLModule.setUnpack(true)
        startURLModule.setDebug(false)
        if (activity is ILoadingControl) {
            (activity as ILoadingControl).showLoading()
        }
        ActionHelper.doAction(activity, startURLModule.url, object : Callback<Any?> {
            override fun onFail(errorCode: String, errorMsg: String) {
                if (activity is ILoadingControl) {
                    (activity as ILoadingControl).dismissLoading()
                }
                ToastUtils.show(R.string.device_manager_load_failed)
            }

            override fun onSuccess(data: Any?) {
                if (activity is ILoadingControl) {
                    (activity as ILoadingControl).dismissLoading()
                }
            }
        })
    }

    private fun openAISelroNia() {
        val lcParams = mapOf("enter_from" to "mine")
        val targetUrl = "ims://common/startModule?moduleKey=AISelroNia&moduleName=AIManagement" +
                "&extendParam=${JsonUtils.toJson(lcParams)}&statusBarStyle=0"
        activity?.also {
            showLoading()
            ActionHelper.execute(it, targetUrl, object : Callback<Any> {
                override fun onFail(errorCode: String?, errorMsg: String?) {
                    showToast(R.string.device_manager_load_failed)
                    dismissLoading()
                }

                override fun onSuccess(data: Any?) {
                    dismissLoading()
                }
            })
        }
    }

    private fun openIntelligentScene() {
        val lcParams = mapOf("enterFrom" to "Mine")
        val targetUrl = "ims://common/startModule?moduleKey=IntelligentScene&moduleName=Home" +
                "&extendParam=${JsonUtils.toJson(lcParams)}&statusBarStyle=0"
        activity?.also {
            showLoading()
            ActionHelper.execute(it, targetUrl, object : Callback<Any> {
                override fun onFail(errorCode: String?, errorMsg: String?) {
                    showToast(R.string.device_manager_load_failed)
                    dismissLoading()
                }

                override fun onSuccess(data: Any?) {
                    dismissLoading()
                }
            })
        }
    }


    private fun openSupportCenter() {
        val startURLModule: StartRNSupportModule = StartRNSupportModule()
        startURLModule.setUnpack(true)
        startURLModule.setDebug(false)
        if (activity is ILoadingControl) {
            (activity as ILoadingControl).showLoading()
        }
        ActionHelper.doAction(activity, startURLModule.url, object : Callback<Any?> {
            override fun onFail(errorCode: String, errorMsg: String) {
                if (activity is ILoadingControl) {
                    (activity as ILoadingControl).dismissLoading()
                }
                ToastUtils.show(R.string.device_manager_load_failed)
            }

            override fun onSuccess(data: Any?) {
                if (activity is ILoadingControl) {
                    (activity as ILoadingControl).dismissLoading()
                }
            }
        })
    }

    private fun openOrderPage() {
        val localConfig = LocalConfig.provider.localConfig
        val url = localConfig.getUrlByType("meltaLixOrder")
        val lan = ClientParams.getLanguage()
        val appId = localConfig.appId
        val projectId = localConfig.h5Host
        if (url.startsWith("ims://")) {
            var extJson = JSONObject()
            try {
                extJson.put("lan", lan)
                    .put("appId", appId)
                    .put("projectId", projectId)
                    .put("enter_from", "my_order")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val schemeUrl = "$url&debug=false&unpack=true&ext=${extJson}"
            showLoading()
            ActionHelper.doAction(
                activity,
                schemeUrl,
                object : Callback<Any?> {
                    override fun onFail(error: String?, msg: String?) {
                        dismissLoading()
                    }

                    override fun onSuccess(resp: Any?) {
                        dismissLoading()
                    }
                })
        } else {
            val schemeUrl = "$url?lan=$lan&appId=$appId&projectId=$projectId&enter_from=my_order"
            PageHelper.openWebPage(activity, schemeUrl, "")
        }
    }

    private fun getFamilyInfo(): FamilyInfo? {
        return familyInfoLazy
    }

    private fun provideFamilyInfo(): FamilyInfo? {
        val familyInfo = AccountManager.get().familyInfo
        return if (familyInfo != null) {
            familyInfo
        } else {
            null
        }
    }

    /*********************************************************** REACT NATIVE  */
    private fun sendRnNotice() {
        AppLog.logger.debug("${MeTabFragmentNew::class.java.simpleName} noticeRN")
        val param = NoticeReactNativeParam()

        val jsonObj = JSONObject()
        jsonObj.put("type", "AddServiceRecommendFromMyRefresh")

        param.eventType = "ADD_SERVICE_NOTICE"
        param.data = jsonObj.toString()

        mRnView.noticeReactNative(param)
    }

    private fun refreshPrivacyRedDot() {
        val currentVersion = PreferenceStore.getInstance().getString("privacyPolicyVersionLast")
        val flag = PreferenceStore.getInstance()
            .getBoolean(
                "privacyPolicyRedDot_${currentVersion}",
                false
            )
        meSettingRedDotIv.visibility = if (flag) View.VISIBLE else View.GONE
    }

    private fun refreshVasRecommend() {
        val vasRecommendVisible = ChannelNavigator.get().isVasEnabled
        if (vasRecommendVisible && LocalConfig.provider.localConfig.isFunctionEnabled(FunctionEnum.vasBuy)) {
            ViewUtils.visible(mRnView)

            //LOAD_RN_VIEW
            loadRnView()
        } else {
            ViewUtils.gone(mRnView)
        }
    }


    private fun refreshUserInfo() {
        val userInfo = UserSession.get().userInfo
        val isHideNickName = TextUtils.isEmpty(userInfo.nickName)
        if (!isHideNickName) {
            ViewUtils.visible(mNickName)
            mNickName.text = userInfo.nickName
        } else {
            ViewUtils.gone(mNickName)
        }

        if (!TextUtils.isEmpty(userInfo.email)) {
            ViewUtils.visible(mUserEmail)
            mUserEmail.text = maskEmail(userInfo.email)
        } else {
            ViewUtils.gone(mUserEmail)
        }
    }

    private fun loadRnView() {
        if (mRnView.childCount == 0) {
            AppLog.logger.debug("${MeTabFragmentNew::class.java.simpleName} loadRNView")

            val param = MyRnViewExtendParam()
            param.viewTag = "AddServiceRecommendFromMy-viewTag"
            param.isHide = false
            param.rnViewStartTime = System.currentTimeMillis()
            param.enter_from = "my_VasRecommend"

            AppLog.logger.debug(
                "my-vas-recommend-cn${
                    RnBundleManager.getInstance()
                        .isDebugFor("my-vas-recommend-cn")
                }"
            )

            mRnView.loadReactView(
                "my-vas-recommend-cn",
                "AddServiceRecommendFromMy", param
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RnRefreshEvent?) {
        sendRnNotice()
    }

    private fun loadAvatar() {
        val hasPermission = StoragePermissions.hasStoragePermission(this@MeTabFragmentNew)
        if (hasPermission) {
            val defaultAvatarRes =
                if (LocalConfig.provider.localConfig.isLogEnabled) R.drawable.common_pic_avatar_nor else R.drawable.common_pic_avatar_oem
            val avatarFile = File(FileManagerHolder.instance.avatarDir(), UserSession.get().userId.toString() + ".jpg")
            val glideRequest = Glide.with(this)
                .load(avatarFile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defaultAvatarRes)
                .error(defaultAvatarRes)
            glideRequest.into(mUserPhoto)

            if (!avatarFile.exists()) {
                UserSession.get().updateHeadIcon("")
            }
        } else {
            val headIconUrl = UserSession.get().userInfo.headIconUrl
            ImageLoader2.loadImage(headIconUrl, avatarImageConfig, mUserPhoto)
        }
    }

    private class FamilyMemberAdapter(recyclerView: RecyclerView) :
        CommonRecyclerViewAdapter<UserFamilyDetail.FamilyMember>(recyclerView, R.layout.item_family_member) {
        private val imageConfig = ImageLoader2.imageConfig {
            circleCrop(true)
            centerCrop(true)
            val localConfig = LocalConfig.provider.localConfig
            placeholder(
                if (localConfig.isLogEnabled) R.drawable.common_pic_avatar_nor
                else R.drawable.common_pic_avatar_oem
            )
            errorImage(
                if (localConfig.isLogEnabled) R.drawable.common_pic_avatar_nor
                else R.drawable.common_pic_avatar_oem
            )
        }

        override fun convert(viewHolder: CommonRecyclerViewHolder, item: UserFamilyDetail.FamilyMember, pos: Int) {
            val ivAvatar = viewHolder.findViewById(R.id.iv_family_member_avatar) as ImageView
            ImageLoader2.loadImage(item.avatar, imageConfig, ivAvatar)
        }
    }

}
