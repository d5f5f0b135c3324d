/*
 * Runs a confirm-or-refuse authorization screen in one of three modes kept in
 * authLoginInfo.authType: "app" returns a code to another app by broadcast, "h5" agrees to or
 * rejects a login code, and "scan" reports the state of a QR login. initData fills authLoginInfo
 * from the launching intent. If no user is signed in, it forwards the request to the login flow
 * and closes. Otherwise it asks the view to show the request. refreshUi sends the accepting
 * request for the current mode and showError the refusing one, and onDestroyView sends a cancel
 * without waiting for the result. Finished paths close the activity through finishFlow.
 */
package com.mm.android.usermodule.presenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.api.AppApi
import app.host.UserSession
import app.http.MessageFailureInterceptor
import app.user.UserAccountApi
import app.user.UserModel
import app.user.UserRepositoryFactory
import com.lc.base.BasePresenter2
import com.lc.stl.http.HttpResponse
import com.mm.android.usermodule.R
import com.mm.android.usermodule.api.response.GetClientTypeInfoResponse
import com.mm.android.usermodule.api.response.GetCodeByUserIdResponse
import com.mm.android.usermodule.entity.AuthLoginInfo
import playview.LoginView
import playview.PlayView

/**
 * Also implements PlayView, whose initData, showError, refreshUi and onDestroyView overrides below
 * each branch on the same authType string; an authType outside "app", "h5" and "scan" makes the
 * last three do nothing.
 */
class AuthLoginPresenter(iView: LoginView) : BasePresenter2<LoginView>(iView), PlayView {
    /**
     * Shared request state: written only by initData and read by every later callback, so initData
     * must run before the others.
     */
    private var authLoginInfo: AuthLoginInfo = AuthLoginInfo()
    /**
     * Result codes broadcast back to the requesting app as strings: this one on success in
     * refreshUi, refuseCode from showError, cancelCode from onDestroyView.
     */
    private var successCode = 10000
    private var refuseCode = 10001
    private var cancelCode = 10002
    /**
     * Read once when the presenter is built, so a session change afterwards is not seen by the
     * requests below.
     */
    private val appId: String = UserSession.getInstance().appId.toString()
    /**
     * Set in init from the channel name and sent as the device argument of getClientTypeInfo.
     */
    private var deviceId: String?=null
    private var loginModel: UserAccountApi? = null

    init {
        deviceId = AppApi.provider.getInstance().getChannelName(iView.context)
        loginModel = UserRepositoryFactory()
    }

    override fun initData() {
        // When the view is inactive nothing is parsed and authLoginInfo keeps its defaults.
        if (getView().isViewActive) {
            val uri = intent.data
            // A data URI takes priority over extras. Each missing query parameter becomes ""
            // except auth_type, which becomes "app"; for example a URI with only clientId=abc
            // gives authType "app", clientId "abc", and empty strings for everything else.
            if (uri != null) {
                authLoginInfo.authType = uri.getQueryParameter("auth_type") ?: "app"
                authLoginInfo.userPackageName = uri.getQueryParameter("user_package_name") ?: ""
                authLoginInfo.clientId = uri.getQueryParameter("clientId") ?: ""
                authLoginInfo.clientType = uri.getQueryParameter("clientType") ?: ""
                authLoginInfo.response_type = uri.getQueryParameter("response_type") ?: ""
                authLoginInfo.scope = uri.getQueryParameter("scope") ?: ""
                authLoginInfo.redirectUrl = uri.getQueryParameter("redirectUrl") ?: ""
                authLoginInfo.loginCode = uri.getQueryParameter("authLoginCode") ?: ""
            } else {
                //对于启动本app的其它进行的参数判断
                val bundle = intent.extras
                // TextUtils.equals accepts null, so a missing bundle or a missing or different
                // authType extra falls into the scan branch.
                if (TextUtils.equals(bundle?.getString("authType"), "app")) { //授权
                    authLoginInfo.authType = "app"
                    authLoginInfo.userPackageName = bundle?.getString("userPackageName")
                    authLoginInfo.clientId = bundle?.getString("clientId")
                    authLoginInfo.clientType = bundle?.getString("clientType")
                    authLoginInfo.response_type = bundle?.getString("response_type")
                    authLoginInfo.scope = bundle?.getString("scope")
                    authLoginInfo.redirectUrl = bundle?.getString("redirectUrl")
                } else { //扫码登录
                    authLoginInfo.authType = "scan"
                    // Only keys that are present are copied, so absent ones keep AuthLoginInfo's
                    // defaults rather than being set to null.
                    if (bundle != null) {
                        if (bundle.containsKey("clientId")) {
                            authLoginInfo.clientId = bundle.getString("clientId")
                        }
                        if (bundle.containsKey("clientType")) {
                            authLoginInfo.clientType = bundle.getString("clientType")
                        }
                        if (bundle.containsKey("loginCode")) {
                            authLoginInfo.loginCode = bundle.getString("loginCode")
                        }
                        if (bundle.containsKey("state")) {
                            authLoginInfo.state = bundle.getString("state")
                        }
                    }
                }
            }
            // Signed out: the parsed fields are repacked and handed to the login flow, and this
            // screen closes. Any authType other than "app", including "h5" read from the URI, is
            // passed on as "scan" with the scan fields.
            if (!UserSession.getInstance().isLogin) {
                val eventBundle = Bundle()
                if (authLoginInfo.authType.equals("app")) {
                    eventBundle.putString("authType", "app")
                    eventBundle.putString("userPackageName", authLoginInfo.userPackageName)
                    eventBundle.putString("clientId", authLoginInfo.clientId)
                    eventBundle.putString("clientType", authLoginInfo.clientType)
                    eventBundle.putString("response_type", authLoginInfo.response_type)
                    eventBundle.putString("scope", authLoginInfo.scope)
                    eventBundle.putString("redirectUrl", authLoginInfo.redirectUrl)
                } else {
                    eventBundle.putString("authType", "scan")
                    eventBundle.putString("clientId", authLoginInfo.clientId)
                    eventBundle.putString("clientType", authLoginInfo.clientType)
                    eventBundle.putString("loginCode", authLoginInfo.loginCode)
                    eventBundle.putString("state", authLoginInfo.state)
                }
                eventBundle.putInt("LOGIN_FLAG", 2)
                // finishActivity follows startLogin at once, so this presenter does not wait for
                // the login result.
                UserSession.getInstance().startLogin(activityContext, eventBundle)
                finishActivity()
            } else {
                // Without a clientId there is nothing to look up, so the view gets the info with
                // no app icon or name.
                if (authLoginInfo.clientId.isNullOrEmpty()) {
                    getView().onAuthLogin(authLoginInfo)
                } else {
                    // The view is shown on both failure and success; only success fills
                    // userAppIcon and userAppName from the response, each null if the response
                    // data is null.
                    UserModel.getInstance()
                        .getClientTypeInfo(authLoginInfo.clientId, authLoginInfo.clientType, deviceId,
                            object : MessageFailureInterceptor<GetClientTypeInfoResponse>() {
                                override fun onFailure(result: HttpResponse<*>?): Boolean {
                                    getView().onAuthLogin(authLoginInfo)
                                    return true
                                }

                                override fun onSuccess(result: HttpResponse<GetClientTypeInfoResponse>) {
                                    super.onSuccess(result)
                                    val data = result.data()
                                    authLoginInfo.userAppIcon = (data?.icon)
                                    authLoginInfo.userAppName = (data?.name)
                                    getView().onAuthLogin(authLoginInfo)
                                }
                            })
                    // For scans the "2" (had_scan) status is sent straight after the client lookup
                    // starts, without waiting for it, and with no callback, so its outcome is
                    // ignored. It is skipped when clientId is empty.
                    if (authLoginInfo.authType.equals("scan")) {//扫码之后回传状态
                        UserModel.getInstance().updateLoginQrStatus(appId, authLoginInfo.clientType,authLoginInfo.loginCode,
                            QRStatus.had_scan.value,authLoginInfo.state, null)
                    }
                }
            }
        }
    }

    /**
     * The refusing action: "app" broadcasts refuseCode and closes at once, while "h5" and "scan"
     * close only after their server call succeeds. On failure the screen stays open.
     */
    override fun showError() {
        when (authLoginInfo.authType) {
            "app" -> {
                sendAuthResult(authLoginInfo.authType, refuseCode, "User Refuse Auth")
                finishFlow()
            }
            "h5" -> {
                // Sends "reject" for the login code, with a loading indicator shown before the
                // call and hidden after it.
                UserModel.getInstance().updateAuthLoginCode(
                    appId, authLoginInfo.loginCode,
                    "reject", object : MessageFailureInterceptor<Boolean>() {
                        override fun onAfterCall() {
                            super.onAfterCall()
                            dismissLoading2()
                        }

                        override fun onBeforeCall() {
                            super.onBeforeCall()
                            showLoading2()
                        }

                        override fun onSuccess(result: HttpResponse<Boolean>) {
                            super.onSuccess(result)
                            finishFlow()
                        }
                    })
            }
            "scan" -> {
                // Sends status "5" (cancel_login) for this QR login, passing clientType, loginCode
                // and state back as they were read.
                UserModel.getInstance().updateLoginQrStatus(appId, authLoginInfo.clientType,authLoginInfo.loginCode,
                    QRStatus.cancel_login.value,authLoginInfo.state, object: MessageFailureInterceptor<Boolean>() {

                        override fun onAfterCall() {
                            super.onAfterCall()
                            dismissLoading2()
                        }
                        override fun onBeforeCall() {
                            super.onBeforeCall()
                            showLoading2()
                        }

                        // Response code 2037 is handled here by showing the login-failed view and
                        // returning true; every other failure, including a null response, goes to
                        // the interceptor's default handling.
                        override fun onFailure(httpResponse: HttpResponse<*>?): Boolean {
                            if (httpResponse != null &&
                                httpResponse.code() == 2037) {
                                getView().showLoginFailed()
                                return true
                            }
                            return super.onFailure(httpResponse)
                        }
                        override fun onSuccess(result: HttpResponse<Boolean>) {
                            super.onSuccess(result)
                            finishFlow()
                        }
                    })
            }
            else -> return
        }
    }

    /**
     * The accepting action, mirroring showError: "app" asks for a code, "h5" sends "agree", and
     * "scan" sends status "4" (confirm_login). Each closes the screen only on success.
     */
    override fun refreshUi() {
        when (authLoginInfo.authType) {
            "app" -> {
                // Uses the clientId, redirectUrl, response_type and scope parsed in initData. The
                // returned code is broadcast with successCode as the token, and is null if the
                // response data is null.
                UserModel.getInstance().getCodeByUserId(appId, authLoginInfo.clientId, 
                    authLoginInfo.redirectUrl, authLoginInfo.response_type,authLoginInfo.scope,
                    object : MessageFailureInterceptor<GetCodeByUserIdResponse>() {
                        override fun onAfterCall() {
                            super.onAfterCall()
                            dismissLoading2()
                        }

                        override fun onBeforeCall() {
                            super.onBeforeCall()
                            showLoading2()
                        }

                        override fun onSuccess(result: HttpResponse<GetCodeByUserIdResponse>) {
                            super.onSuccess(result)
                            sendAuthResult(authLoginInfo.authType, successCode, result.data()?.code)
                            finishFlow()
                        }
                    })
            }
            "h5" -> {
                UserModel.getInstance().updateAuthLoginCode(
                    appId, authLoginInfo.loginCode,
                    "agree", object : MessageFailureInterceptor<Boolean>() {
                        override fun onAfterCall() {
                            super.onAfterCall()
                            dismissLoading2()
                        }

                        override fun onBeforeCall() {
                            super.onBeforeCall()
                            showLoading2()
                        }

                        override fun onSuccess(result: HttpResponse<Boolean>) {
                            super.onSuccess(result)
                            finishFlow()
                        }
                    })
            }
            "scan" -> {
                UserModel.getInstance().updateLoginQrStatus(appId, authLoginInfo.clientType,authLoginInfo.loginCode,
                    QRStatus.confirm_login.value,authLoginInfo.state,
                    object: MessageFailureInterceptor<Boolean>() {
                        // Same 2037 handling as the scan cancel in showError.
                        override fun onFailure(httpResponse: HttpResponse<*>?): Boolean {
                            if (httpResponse != null &&
                                httpResponse.code() == 2037) {
                                getView().showLoginFailed()
                                return true
                            }
                            return super.onFailure(httpResponse)
                        }

                        override fun onAfterCall() {
                            super.onAfterCall()
                            dismissLoading2()
                        }

                        override fun onBeforeCall() {
                            super.onBeforeCall()
                            showLoading2()
                        }
                        override fun onSuccess(result: HttpResponse<Boolean>) {
                            super.onSuccess(result)
                            // Only the scan confirmation shows a success toast before closing.
                            getView().showToast(R.string.homepage_pad_login_suc_toast)
                            finishFlow()
                        }
                    })
            }
            else -> return
        }
    }

    /**
     * String values sent as the status argument of updateLoginQrStatus; this class sends only
     * had_scan, confirm_login and cancel_login.
     */
    enum class QRStatus (val value: String) {
        no_scan("1"),
        had_scan("2"),
        expire("3"),
        confirm_login("4"),
        cancel_login("5")
    }

    /**
     * Only "app" sends anything, and only when userPackageName is non-null. The intent goes to
     * that package alone, with resultCode as a string (10001 becomes "10001") and token as given.
     * The "h5" branch is empty, and nothing is sent when activityContext is null.
     */
    private fun sendAuthResult(authType: String, resultCode: Int, token: String?) {
        if (authType == "app") {
            val intent = Intent()
            authLoginInfo.userPackageName?.let { it ->
                intent.setPackage(it)
                intent.action = "com.mm.android.smartlifeiot.auth"
                intent.putExtra("resultCode", resultCode.toString())
                intent.putExtra("token", token)
                activityContext?.sendBroadcast(intent)
            }
        } else if (authType == "h5") {}
    }

    /**
     * Single exit point used by every finishing path in the three callbacks.
     */
    private fun finishFlow() {
        finishActivity()
    }

    /**
     * On teardown each mode reports a cancel: "app" broadcasts cancelCode, and "h5" and "scan"
     * send reject or cancel_login with a null callback. The activity is finished right away
     * without waiting for these requests.
     */
    override fun onDestroyView() {
        when(authLoginInfo.authType) {
            "app" -> {
                sendAuthResult(authLoginInfo.authType, cancelCode, "User Cancel Auth")
                finishFlow()
            }
            "h5" -> {
                UserModel.getInstance().updateAuthLoginCode(appId, authLoginInfo.loginCode,
                    "reject", null)
                finishFlow()
            }
            "scan" -> {
                UserModel.getInstance().updateLoginQrStatus(appId, authLoginInfo.clientType,authLoginInfo.loginCode,
                    QRStatus.cancel_login.value,authLoginInfo.state, null)
                finishFlow()
            }
            else -> return
        }
    }

}
