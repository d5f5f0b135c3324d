/*
 * View contract receiving an auth login result or a failure.
 */
package playview

import com.mm.android.usermodule.entity.AuthLoginInfo
import mvp.BaseCallback

interface LoginView : BaseCallback {
    fun onAuthLogin(authLoginInfo: AuthLoginInfo)
    fun showLoginFailed()
}
