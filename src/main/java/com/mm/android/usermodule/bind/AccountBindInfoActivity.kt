/*
 * Shows the signed-in user's bound phone number (with area code) or email address in masked form
 * and lets the user start changing it. The verification type comes from the launch bundle. It
 * picks which of the two is shown, and later which change-info object and request flags are built
 * when the user confirms. Confirming asks UserModel for a verification code and, on success, opens
 * UserChangeActivity. Some failure codes lead to a captcha dialog or to the GeeTest flow, whose
 * success callback re-sends the same request with the stored accountInfo and requestCode.
 */
package com.mm.android.usermodule.bind

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.auth.login.GeeTestLoginFlow
import callback.ActionCallback
import app.dialog.DialogHelper
import error.ErrorCodeMessageResolver
import errors.ErrorMessages
import app.host.UserSession
import app.http.FailureInterceptor
import app.user.UserModel
import app.util.CommonUtils
import app.util.FlagUtil
import ui.ViewUtils
import com.lc.base.ui.LCActivity
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lib.entity.UniAccountUniversalInfo
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.mm.android.usermodule.R
import com.mm.android.usermodule.widget.CaptchaDialogHelper
import util.StringUtils

class AccountBindInfoActivity : LCActivity() {

    /**
     * 显示名称
     */
    private var titleView: TextView? = null

    /**
     * 显示区号
     */
    private var areaCodeView: TextView? = null

    /**
     * 绑定的 账号/邮箱
     */
    private var bindInfoView: TextView? = null
    /**
     * Created in afterViewBind and released in onDestroy; when it succeeds it repeats
     * requestValidCode with the last accountInfo and requestCode.
     */
    private var accountExporter: GeeTestLoginFlow? = null
    /**
     * Flags built in the confirm dialog and passed as the type to requestValidCode; kept in a
     * field so the GeeTest callback can retry with the same value.
     */
    private var requestCode: Int = 0
    /**
     * Change-info for the current phone or email, set only when the user confirms; it stays null
     * until then, so a GeeTest success before any confirm sends nothing.
     */
    private var accountInfo: UniAccountUniversalInfo? = null

    // 0: 手机, 1073741824: 邮箱
    private var verificationType: Int = 1073741824
    /**
     * Read once on first access; afterViewBind closes the screen if it is null.
     */
    private val userInfo by lazy { UserSession.getInstance().getUserInfo() }
    private val presenter by lazy { UserModel() }

    /**
     * Asks the server for a verification code for info, with loading shown before the call and
     * dismissed after it; on success it opens UserChangeActivity for verification with the same
     * type and info and request code 1.
     */
    private fun requestValidCode(info: UniAccountUniversalInfo, type: Int) {
        presenter.getValidCode(info, object : FailureInterceptor<Boolean>() {
            override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading()
            }

            override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading()
            }

            override fun onSuccess(result: HttpResponse<Boolean>?) {
                super.onSuccess(result)
                UserChangeActivity.startForVerificationWithInfo(this@AccountBindInfoActivity, type, info, 1)
            }

            // Codes 2026 and 2032 lead to the captcha dialog, 2033 to the GeeTest flow, and any
            // other code to a toast; in both captcha branches a missing captcha payload falls back
            // to a resolved error message.
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                if (result!!.code() == 2026 || result.code() == 2032) {
                    val captcha = CommonUtils.parseCaptchaData(result.data())
                    if (captcha != null) {
                        // The scene name sent with the captcha follows the flags: a
                        // FlagUtil.typeOf result of 0 selects the phone scene, any other result
                        // the email scene.
                        CaptchaDialogHelper.show(
                            this@AccountBindInfoActivity,
                            if (FlagUtil.typeOf(type) == 0) "GetValidCodeToPhone" else "GetValidCodeToEmail",
                            captcha
                        )
                    } else {
                        showToast(
                            ErrorCodeMessageResolver.resolve(
                                BusinessException(result.code(), result.msg()),
                                this@AccountBindInfoActivity
                            )
                        )
                    }
                } else if (result.code() == 2033) {
                    val captcha = CommonUtils.parseCaptchaData(result.data())
                    if (captcha != null) {
                        // Captcha data must be handed to the flow before verifying the account; a
                        // successful verification calls requestValidCode again through the flow's
                        // callback.
                        accountExporter?.onCaptchaData(captcha)
                        accountExporter?.verify(info.account)
                    } else {
                        showToast(
                            ErrorCodeMessageResolver.resolve(
                                BusinessException(result.code(), result.msg()),
                                this@AccountBindInfoActivity
                            )
                        )
                    }

                } else {
                    // The server message is preferred; an empty message falls back to an
                    // ErrorMessages lookup by code.
                    if (!TextUtils.isEmpty(result.msg()))
                        showToast(result.msg())
                    else showToast(ErrorMessages.getMessage(result.code()))
                }
                return super.onFailure(result)
            }
        })
    }

    /**
     * Only type 0 gets the phone wording and every other value the email wording, matching the
     * branch in the positive button below.
     */
    private fun showConfirmDialog() {
        DialogHelper.showDialog(this) {
            title = getString(R.string.common_notice)
            message = when (verificationType) {
                0 -> getString(R.string.user_account_info_do_you_confirm_to_change_phone_number)
                else -> getString(R.string.user_account_info_do_you_confirm_to_change_email_address)
            }
            buttons(
                arrayListOf(
                    CommonDialogBtnInfo.negativeButton(getString(R.string.common_cancel), null),
                    CommonDialogBtnInfo.positiveButton(getString(R.string.user_account_info_change)) {
                        // Builds change-account info from the session's current phone and area
                        // code, or its current email, and stores both it and the flags in fields
                        // so a later GeeTest success can reuse them.
                        if (verificationType == 0) {
                            requestCode =
                                FlagUtil.makeFlags(0, 6)
                            accountInfo = UniAccountUniversalInfo.createChangePhoneInfo(
                                userInfo.phone,
                                userInfo.areaCode,
                                UniAccountUniversalInfo.Usage.ChangeAccount
                            )
                        } else {
                            requestCode =
                                FlagUtil.makeFlags(1073741824, 6)
                            accountInfo = UniAccountUniversalInfo.createChangeEmailInfo(
                                userInfo.email,
                                UniAccountUniversalInfo.Usage.ChangeAccount
                            )
                        }
                        requestValidCode(
                            accountInfo!!,
                            requestCode
                        )
                    })
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Without a signed-in user there is nothing to show, so the screen closes at once.
        if (userInfo == null) {
            finish()
            return
        }
        // A phone counts as bound only when both area code and phone are non-blank; otherwise a
        // phone type falls through to finish().
        val already = userInfo?.areaCode?.isNotBlank() == true &&
                userInfo?.phone?.isNotBlank() == true
        if (verificationType == 0 && already) {
            titleView?.setText(R.string.me_security_center_check_list_currnet_phone)
            areaCodeView?.let { areaCodeView ->
                ViewUtils.show(areaCodeView)
            }
            // The area code gets a leading plus, so 86 is shown as "+86"; the number itself goes
            // through StringUtils.maskMiddle together with the area code.
            areaCodeView?.text = "+" + userInfo.areaCode
            bindInfoView?.text = StringUtils.maskMiddle(userInfo.phone, userInfo.areaCode)
        } else if ((verificationType == 1073741824) && (!userInfo.email.isNullOrBlank())) {
            titleView?.setText(R.string.me_security_center_check_list_currnet_email)
            areaCodeView?.let { areaCodeView ->
                ViewUtils.hide(areaCodeView)
            }
            // The area code view is hidden for email because only the masked address is shown.
            bindInfoView?.text = StringUtils.maskEmail(userInfo.email)
        } else {
            finish()
        }
        // Built for the ExportAccountInfo usage; this is the object the 2033 branch feeds captcha
        // data to.
        accountExporter = GeeTestLoginFlow(
            this,
            UniAccountUniversalInfo.Usage.ExportAccountInfo,
            object : ActionCallback {
                override fun onSuccess() {
                    accountInfo?.let { requestValidCode(it, requestCode) }
                }

                override fun onFailure() {

                }
            }
        )
    }

    /**
     * The text views must be found here, before afterViewBind fills them in; the change button
     * opens the confirm dialog.
     */
    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        rootView?.findViewById<View>(R.id.title_back)?.setOnClickListener {
            finish()
        }
        titleView = rootView?.findViewById(R.id.title_name)
        areaCodeView = rootView?.findViewById(R.id.tv_area_code)
        bindInfoView = rootView?.findViewById(R.id.tv_bind_info)
        rootView?.findViewById<View?>(R.id.btn_change_bind_info)?.setOnClickListener {
            showConfirmDialog()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.user_module_activity_account_bind_info
    }

    /**
     * A missing USER_VERIFICATION_TYPE falls back to the email value 1073741824, the same as the
     * field's initial value.
     */
    override fun initParam(params: Bundle) {
        super.initParam(params)
        this.verificationType =
            params.getInt("USER_VERIFICATION_TYPE", 1073741824)
    }

    /**
     * The safe call covers the case where afterViewBind returned early and never created the flow.
     */
    override fun onDestroy() {
        super.onDestroy()
        accountExporter?.release()
    }

    companion object Launcher {

        /**
         * Stores the type under the key initParam reads, so 0 shows the phone and 1073741824 the
         * email.
         */
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, AccountBindInfoActivity::class.java)
            intent.putExtra("USER_VERIFICATION_TYPE", type)
            activity.startActivity(intent)
        }

    }
}
