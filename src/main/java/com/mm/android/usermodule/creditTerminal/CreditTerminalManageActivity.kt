/*
 * Hosts the account-verification fragments used when granting credit to a terminal.
 * showVerificationFragment reads the verification type from the launch extras. Types 12 and 13 go
 * straight to the step-2 fragment with an account-info object, either passed in or built from the
 * user name and the signed-in user. Every other type starts at step 1, with the launch extras as
 * its arguments. Both launchers start the activity for a result with the caller's request code;
 * the fragment is added only on a fresh start, and Back pops fragments until one remains, then
 * closes the screen.
 */
package com.mm.android.usermodule.creditTerminal

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.host.UserSession
import screen.ScreenUtils
import statusbar.StatusBarUtils
import app.util.FlagUtil
import app.util3.StringUtils
import com.lc.base.ui.LCActivity
import com.lc.lib.entity.UniAccountUniversalInfo
import com.mm.android.usermodule.R
import com.mm.android.usermodule.api.response.GetValidCodeResponse
import com.mm.android.usermodule.register.UserVerificationStep1Fragment
import com.mm.android.usermodule.register.UserVerificationStep2Fragment

class CreditTerminalManageActivity : LCActivity() {

    companion object {

        /**
         * Copies country code, area code and account out of info as separate extras and also
         * stores info itself; validCodeInfo is added only when present, and a null info leaves
         * those extras null.
         */
        fun start(
            activity: Activity, type: Int, info: UniAccountUniversalInfo?,
            validCodeInfo: GetValidCodeResponse?, isThirdAccount: Boolean, request: Int
        ) {
            val intent = Intent(activity, CreditTerminalManageActivity::class.java)
            intent.putExtra("USER_VERIFICATION_TYPE", type)
            intent.putExtra("USER_VERIFICATION_PARAMETER_COUNTRYS", info?.countryCode)
            intent.putExtra("areaCode", info?.areaCode)
            intent.putExtra("USER_VERIFICATION_USER_NAME", info?.account)
            intent.putExtra("USER_VERIFICATION_PARAMETER", info)
            validCodeInfo?.let {
                intent.putExtra("validCodeInfo", validCodeInfo)
            }
            intent.putExtra("USER_VERIFICATION_USER_MODE", isThirdAccount)
            activity.startActivityForResult(intent, request)
        }

        /**
         * Puts only the type, user name and third-account flag, so types 12 and 13 build the
         * account info from the user name and the session.
         */
        fun startWithUserName(
            activity: Activity, type: Int, userName: String?,
            request: Int, isThirdAccount: Boolean
        ) {
            val intent = Intent(activity, CreditTerminalManageActivity::class.java)
            intent.putExtra("USER_VERIFICATION_TYPE", type)
            intent.putExtra("USER_VERIFICATION_USER_NAME", userName)
            intent.putExtra("USER_VERIFICATION_USER_MODE", isThirdAccount)
            activity.startActivityForResult(intent, request)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.user_module_user_verification_activity
    }

    private fun showVerificationFragment() {
        val extras = intent.extras!!
        // Only the FlagUtil.verificationTypeOf result of the raw extra is compared; a missing
        // extra is read as 0.
        val type = FlagUtil.verificationTypeOf(
            extras.getInt(
                "USER_VERIFICATION_TYPE",
                0
            )
        )
        val verificationFragment = if (type == 12
            || type == 13
        ) {
            // A passed-in UniAccountUniversalInfo is used as is; anything else, including null,
            // takes the build branch.
            val info = intent.getSerializableExtra("USER_VERIFICATION_PARAMETER")
            if (info is UniAccountUniversalInfo) {
                createStep2Fragment(info)
            } else {
                // 未传入账号信息时, 按当前登录用户构造
                val info = UniAccountUniversalInfo()
                // An explicit user name wins; when it is empty and someone is signed in, the
                // session email is tried before the phone.
                var userName = intent.extras!!.getString("USER_VERIFICATION_USER_NAME", "")
                if (UserSession.getInstance().isLogin) {
                    if (TextUtils.isEmpty(userName)) {
                        if (!TextUtils.isEmpty(UserSession.getInstance().userInfo.email)) {
                            userName = UserSession.getInstance().userInfo.email
                        } else {
                            if (!TextUtils.isEmpty(UserSession.getInstance().userInfo.phone)) {
                                userName = UserSession.getInstance().userInfo.phone
                            }
                        }
                    }
                    info.countryCode = UserSession.getInstance().userInfo?.country
                    info.areaCode = UserSession.getInstance().userInfo?.areaCode
                }
                // Anything StringUtils.isEmail accepts becomes an email account, and everything
                // else, including an empty name, a phone account.
                info.accountType = if (StringUtils.isEmail(userName)) {
                    UniAccountUniversalInfo.AccountType.Email
                } else {
                    UniAccountUniversalInfo.AccountType.Phone
                }
                // Type 13 maps to GrantingSingleCredit and type 12 to GrantingCredit.
                info.usage =  if (type == 13) {
                    UniAccountUniversalInfo.Usage.GrantingSingleCredit
                } else {
                    UniAccountUniversalInfo.Usage.GrantingCredit
                }
                info.account = userName
                createStep2Fragment(info)
            }
        } else {
            UserVerificationStep1Fragment.newInstance().apply {
                // Reuses the launch extras as the fragment arguments and adds USER_FIND_BACK_TYPE
                // set to 0.
                val args = intent.extras ?: Bundle()
                args.putInt("USER_FIND_BACK_TYPE", 0)
                this.arguments = args
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Putting the first fragment on the back stack is what makes onBackPressed's count reach 1
        // when only this fragment is showing.
        transaction.add(R.id.comment, verificationFragment)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Starts from the launch extras and overwrites country code, area code and the info object
     * with values from info, then sets user_module_is_need_goto_credit_terminal_manage_page to
     * true.
     */
    private fun createStep2Fragment(info: UniAccountUniversalInfo): Fragment {
        return UserVerificationStep2Fragment.newInstance().apply {
            val args = intent.extras ?: Bundle()
            args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", info.countryCode)
            args.putString("areaCode", info.areaCode)
            args.putSerializable("USER_VERIFICATION_PARAMETER", info)
            args.putBoolean("user_module_is_need_goto_credit_terminal_manage_page", true)
            this.arguments = args
        }
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // After recreation the fragment manager restores the fragments, so adding one again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            showVerificationFragment()
        }
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // One entry means only the start fragment is left; popping it would empty the container,
        // so the activity finishes instead.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        ScreenUtils.release(this)
        super.onDestroy()
    }
}
