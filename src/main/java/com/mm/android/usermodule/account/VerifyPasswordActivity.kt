/*
 * Asks for the account password and sends it to the server to confirm the user's identity, then
 * acts according to the verify type read from the launching intent. beforeViewBind stores that
 * type before afterViewBind uses it to pick the tip text and wire the listeners. Each text change
 * refreshes the next icon. A click on the icon, or the keyboard's Go or Done action, runs
 * verifyPassword once the trimmed input has at least 8 characters. On success, type 1 returns
 * RESULT_OK to the caller, while type 0 clears the stored gesture password and closes the gesture
 * lock screen.
 */
package com.mm.android.usermodule.account

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common2.SecurityHelper
import app.http.MessageFailureInterceptor
import app.user.UserManager
import app.user.UserModel
import app.util.FlagUtil
import app.util.TextFilters
import com.lc.base.ui.LCActivity
import com.lc.lib.ui.widget.ClearEditText
import com.lc.lib.ui.widget.ClearPasswordEditText
import com.lc.stl.http.HttpResponse
import com.lc.stl.util.NetworkUtil
import com.mm.android.usermodule.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import Fk.LocalConfig
import utils.ActivityStack
import loading.LoadingDialogHelper
import toast.ToastUtils
import event.ServerEvent
import org.greenrobot.eventbus.EventBus

class VerifyPasswordActivity : LCActivity() {

    private lateinit var backButton: TextView
    private lateinit var gestureTip: TextView
    private lateinit var passwordInput: ClearPasswordEditText
    private lateinit var errorTip: TextView
    private lateinit var nextIcon: ImageView
    /**
     * Holds the "extra_verify_type" intent value, 0 if absent. On success, 1 returns a result and
     * 0 disables the gesture lock; any other value shows the loading dialog but does nothing after
     * success.
     */
    private var verifyType = 0

    /**
     * Checks the trimmed text, so "  abcdefg " trims to 7 characters and fails. Together with the
     * 32-character LengthFilter, accepted input is 8 to 32 characters before trimming.
     */
    private fun isPasswordValid(): Boolean {
        return if (passwordInput.text.toString().trim().isNotEmpty()) {
            passwordInput.text.toString().trim().length >= 8
        } else {
            false
        }
    }

    /**
     * Only swaps the drawable; the view's enabled state is never changed here.
     */
    private fun updateNextButton() {
        nextIcon.setImageResource(if (isPasswordValid()) R.drawable.login_btn_next_h else R.drawable.login_btn_next_d)
    }

    private fun verifyPassword() {
        // Hides the error left by a previous failed attempt before the new one starts.
        errorTip.visibility = View.GONE

        // Without a network connection, it only shows a toast and sends no request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showMessage(R.string.no_available_network)
            return
        }

        // 业务请求参数字符串
        val appVersion = LocalConfig.provider.get().getAppVersion()
        // Encrypts the untrimmed text together with the app version, even though validity was
        // judged on the trimmed text.
        val paramStr = FlagUtil.encrypt("YOUR_PASSWORD_ENCRYPTION_KEY", appVersion, passwordInput.text.toString())

        UserModel().updateAuthLoginStatus(paramStr, object : MessageFailureInterceptor<Boolean>() {
            override fun onBeforeCall() {
                super.onBeforeCall()
                LoadingDialogHelper.show(this@VerifyPasswordActivity)
            }

            override fun onAfterCall() {
                super.onAfterCall()
                LoadingDialogHelper.dismiss()
            }

            // Shows the inline error tip. The input is kept, so the user can correct it and retry.
            override fun onFailure(result: HttpResponse<*>): Boolean {
                errorTip.visibility = View.VISIBLE
                return true
            }

            override fun onSuccess(result: HttpResponse<Boolean>) {
                super.onSuccess(result)

                // Confirms the password for the caller, which reads RESULT_OK.
                if (this@VerifyPasswordActivity.verifyType == 1) {
                    setResult(RESULT_OK)
                    finish()
                } else if (this@VerifyPasswordActivity.verifyType == 0) {
                    ToastUtils.showText(this@VerifyPasswordActivity.getString(R.string.account_close_pwd_suc))
                    // Clears the saved gesture password by storing an empty string and resets the
                    // failed-attempt count before notifying listeners.
                    UserManager.getInstance().saveGesturePwd("")
                    SecurityHelper.clearFailedAttempts()
                    // 手势锁已关闭，发送通知事件
                    EventBus.getDefault().post(ServerEvent(5722, true))

                    ActivityStack.finishActivity("GestureLockActivity")
                    // finish当前
                    val handler = Handler(Looper.getMainLooper())
                    // Finishes this screen 500 ms later on the main looper, after the gesture lock
                    // screen has been asked to finish.
                    handler.postDelayed({ this@VerifyPasswordActivity.finish() }, 500L)
                }
            }
        })
    }

    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        // Read here so the value is set before afterViewBind chooses the tip text.
        verifyType = intent.getIntExtra("extra_verify_type", 0)
    }

    override fun afterViewBind(view: View, savedInstanceState: Bundle?) {
        super.afterViewBind(view, savedInstanceState)
        var resId: Int
        passwordInput = findViewById(R.id.etPassword)
        errorTip = findViewById(R.id.tvErrorTip)
        nextIcon = findViewById(R.id.ivNext)
        backButton = findViewById(R.id.btnLeftBack)
        gestureTip = findViewById(R.id.tvGestureTip)
        if (verifyType == 1) {
            resId = R.string.me_security_exit_enter_account_password_txt
        } else {
            resId = R.string.me_security_disable_enter_account_password_txt
        }
        gestureTip.text = getString(resId)
        // Turns off copying out of the password field.
        passwordInput.setCopyAble(false)
        passwordInput.setFilters(arrayOf<InputFilter>(TextFilters.Companion.createSymbolFilter(), InputFilter.LengthFilter(32)))
        passwordInput.setOnEditorActionListener { v, actionId, event -> handleEditorAction(this, v, actionId, event) }
        passwordInput.setTextChangeListener(object : ClearEditText.TextChangeListener {
            override fun beforeTextChanged(editText: EditText, text: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(editText: EditText, text: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editText: EditText, editable: Editable) {
                this@VerifyPasswordActivity.updateNextButton()
            }
        })
        nextIcon.setOnClickListener { v -> onNextClick(this, v) }
        backButton.setOnClickListener { v -> onBackClick(this, v) }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_verify_password
    }

    companion object {

        /**
         * Reacts only to Go or Done while the next icon is enabled and the input method is active.
         * It hides the keyboard, then verifies if the input is long enough. It always returns
         * false, so the action is not consumed.
         */
        private fun handleEditorAction(activity: VerifyPasswordActivity, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (activity.nextIcon.isEnabled && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)) {
                val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputMethodManager.isActive) {
                    inputMethodManager.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                    if (activity.isPasswordValid()) {
                        activity.verifyPassword()
                    }
                }
            }
            return false
        }

        @SensorsDataInstrumented
        private fun onNextClick(activity: VerifyPasswordActivity, v: View?) {
            if (activity.isPasswordValid()) {
                activity.verifyPassword()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        @SensorsDataInstrumented
        private fun onBackClick(activity: VerifyPasswordActivity, v: View?) {
            activity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
