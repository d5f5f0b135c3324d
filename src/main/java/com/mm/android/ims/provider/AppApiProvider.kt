package com.mm.android.ims.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.AppApi
import app.host.UserSession
import callback.ActionCallback
import com.lc.base.view.dialog.BottomCommonDialog
import Fk.ConfigProviders
import router.Router
import java.util.Locale

/**
 * The app's AppApi, found by the router at /AppApi/provider/AppProviderPath: the main page, the
 * account state and the app-level flags the other modules ask for. No page dialog rules are kept,
 * so the page and unbind dialogs show nothing and the dismiss listeners run at once.
 */
class AppApiProvider : AppApi {
    private var mainVisible = false
    private var processAlive = false

    override fun getChannelName(context: Context): String = ConfigProviders.getLocalConfig().getChannel()

    override fun isAccountLoggedIn(): Boolean = UserSession.getInstance().isLogin

    override fun isOfflineMode(): Boolean = !UserSession.getInstance().isLogin

    override fun logout(context: Context, clearAccount: Boolean) {
        UserSession.getInstance().logout(null)
    }

    override fun setMainVisible(isMain: Boolean) {
        mainVisible = isMain
    }

    override fun setProcessAlive(isAlive: Boolean) {
        processAlive = isAlive
    }

    override fun isPrivacyAccepted(): Boolean = ConfigProviders.getLocalConfig().isPrivacyAccepted()

    override fun getLanguageCode(): String = Locale.getDefault().language

    override fun startMainActivity(context: Context, bundle: Bundle) {
        Router.getInstance().build(MAIN_PATH).with(bundle).navigation(context)
    }

    override fun showUnbindDialog(pid: String, did: String, cid: String, activity: FragmentActivity, showSuccess: (BottomCommonDialog) -> Unit) {
    }

    override fun launchPage(context: Context, bundle: Bundle) {
        startMainActivity(context, bundle)
    }

    override fun openPage(context: Context, bundle: Bundle, callback: ActionCallback) {
        Router.getInstance().build(MAIN_PATH).with(bundle).navigation(context, callback)
    }

    override fun exitApp(context: Context) {
        (context as? Activity)?.finishAffinity()
    }

    override fun showPageDialog(activity: FragmentActivity, page: String, dismissListener: () -> Unit) {
        dismissListener()
    }

    override fun showDialog(activity: FragmentActivity, dismissListener: () -> Unit) {
        dismissListener()
    }

    override fun onPageVisibilityChanged(isHidden: Boolean, page: String, context: FragmentActivity, isResumed: Boolean) {
    }

    companion object {
        private const val MAIN_PATH = "/app/activity/MainActivity"
    }
}
