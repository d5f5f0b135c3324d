package app.api

import callback.ActionCallback
import app.base.BaseApi
import router.Router
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.BottomCommonDialog

/**
 * App-level operations reached through the router; see getAppApi.
 */
interface AppApi : BaseApi {

    fun getChannelName(context: Context): String

    fun isAccountLoggedIn(): Boolean

    fun isOfflineMode(): Boolean
    fun logout(context: Context, clearAccount: Boolean)
    fun setMainVisible(isMain: Boolean)
    fun setProcessAlive(isAlive: Boolean)
    val isPrivacyAccepted: Boolean
    fun getLanguageCode(): String
    fun startMainActivity(context: Context, bundle: Bundle)
    fun showUnbindDialog(
        pid: String,
        did: String,
        cid: String,
        activity: FragmentActivity,
        showSuccess: (BottomCommonDialog) -> Unit
    )

    fun launchPage(context: Context, bundle: Bundle)

    /** The rules of a shared channel (what the owner lets this account do) shown before its live view; shown hears the dialog. */
    fun showRulesDialog(pid: String, did: String, cid: String, activity: FragmentActivity, shown: (BottomCommonDialog) -> Unit)
    /**
     * Default does nothing, so implementers need not handle status reports.
     */
    fun reportStatus(status: String) {

    }

    fun openPage(context: Context, bundle: Bundle, callback: ActionCallback)
    fun exitApp(context: Context)
    /**
     * Default does nothing; implementers override it only when they show device details.
     */
    fun showDeviceDetail(context: FragmentActivity?, isOffline: Boolean, productId: String, deviceId: String) {
    }

    fun showPageDialog(activity: FragmentActivity, page: String, dismissListener: (() -> Unit)?)
    fun showDialog(activity: FragmentActivity, dismissListener: () -> Unit)
    fun onPageVisibilityChanged(isHidden: Boolean, page: String, context: FragmentActivity, isResumed: Boolean)

    /**
     * The routed AppApi under the names its callers use.
     */
    object Provider {
        @JvmStatic
        fun get(): AppApi = getAppApi()

        @JvmStatic
        fun getInstance(): AppApi = getAppApi()

        val appApi: AppApi
            get() = getAppApi()
    }

    /** The routed AppApi as the pages that show its dynamic dialogs name it. */
    object DynamicDialogManagerInstance {
        @JvmStatic
        fun get(): AppApi = getAppApi()
    }

    companion object {
        @JvmField
        val provider = Provider

        // Looks up the provider by router path and casts it. The cast throws if nothing is
        // registered there or the provider is not an AppApi.
        fun getAppApi(): AppApi {
            return Router.getInstance().build("/AppApi/provider/AppProviderPath").navigation() as AppApi
        }

        fun getInstance(): AppApi = getAppApi()

        // home channel items
        fun get(): AppApi = getAppApi()

        /** 旧版首页以 mainPageProvider.get() 打开主页 */
        @JvmField
        val mainPageProvider = Provider
    }
}
