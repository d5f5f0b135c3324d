/*
 * Implements AppApi for the app. It reads login, privacy, channel and language state from the
 * session and local config, and records whether the main page is visible and the process alive. It
 * routes to the main, login and device detail pages. Its dialog methods build bottom dialogs for
 * unbinding and rules, and showPageDialog works through the cached guide pops one dialog at a
 * time.
 */
package com.mm.android.ims.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import Fk.LocalConfig
import app.api.AppApi
import app.host.HostManager
import app.host.UserSession
import callback.ActionCallback
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.android.ims.R
import dialog.DialogHelper
import popupcache.GuidePopCache
import router.Router
import storage.PreferenceStore
import utils.ActivityStack

/**
 * The app's own operations behind AppApi (route /AppApi/provider/AppProviderPath): the account state,
 * the main page's visibility, and the ways to the main, launch and other pages.
 */
class AppApiProvider : AppApi {
    /**
     * Written by setMainVisible and setProcessAlive; each call replaces the previous value.
     */
    private var mainVisible = false
    private var processAlive = false

    override fun getChannelName(context: Context): String = LocalConfig.provider.get().getChannel()

    override fun isAccountLoggedIn(): Boolean = UserSession.get().isLoggedIn

    /** Without a signed-in account the app shows only what needs no cloud. */
    override fun isOfflineMode(): Boolean = !UserSession.get().isLoggedIn

    override fun logout(context: Context, clearAccount: Boolean) {
        // The session is ended first. The remembered account name is blanked only when
        // clearAccount is true, and otherwise stays stored.
        UserSession.get().logout(null)
        if (clearAccount) {
            PreferenceStore.getInstance().putString(KEY_ACCOUNT, "")
        }
    }

    override fun setMainVisible(isMain: Boolean) {
        mainVisible = isMain
    }

    override fun setProcessAlive(isAlive: Boolean) {
        processAlive = isAlive
    }

    override val isPrivacyAccepted: Boolean
        get() = LocalConfig.provider.get().isPrivacyAccepted()

    override fun getLanguageCode(): String = LocalConfig.provider.get().getLanguage()

    override fun startMainActivity(context: Context, bundle: Bundle) {
        val event = Router.getInstance().build(MAIN_PATH).withBundle(bundle)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws; an Activity context starts it in its own task.
        if (context !is Activity) {
            event.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        event.navigate(context)
    }

    /** The launch page: the main page while the session holds its credentials (as MainActivity checks), else the login page. */
    override fun launchPage(context: Context, bundle: Bundle) {
        // The route is chosen at call time: with credentials it is the main page, without them the
        // login page. The same task-flag rule as in startMainActivity applies.
        val event = Router.getInstance().build(if (HostManager.getInstance().hasCredentials()) MAIN_PATH else LOGIN_PATH).withBundle(bundle)
        if (context !is Activity) {
            event.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        event.navigate(context)
    }

    /** The page after a login: the main page, with the login's extras (first login, server address). */
    override fun openPage(context: Context, bundle: Bundle, callback: ActionCallback) {
        // Unlike startMainActivity, this adds no task flag and hands the navigation result to
        // callback.
        Router.getInstance().build(MAIN_PATH).withBundle(bundle).navigation(context, callback)
    }

    override fun exitApp(context: Context) {
        // Finishes activities from the top down, reporting each one to ActivityStack before
        // finish(). The loop stops only when getTopActivity returns null.
        var activity = ActivityStack.getTopActivity()
        while (activity != null) {
            ActivityStack.onDestroyed(activity)
            activity.finish()
            activity = ActivityStack.getTopActivity()
        }
    }

    override fun showUnbindDialog(
        pid: String,
        did: String,
        cid: String,
        activity: FragmentActivity,
        showSuccess: (BottomCommonDialog) -> Unit
    ) {
        val dialog = BottomCommonDialog()
        dialog.title = activity.getString(R.string.app_unbind_device_title)
        dialog.message = activity.getString(R.string.app_unbind_device_message)
        dialog.buttons = listOf(
            CommonDialogBtnInfo.cancelButton(activity.getString(R.string.common_cancel), null),
            CommonDialogBtnInfo.createPrimaryButton(activity.getString(R.string.go_to_setting)) {
                // Runs when the settings button is tapped; the three ids go to the device detail
                // page as product_id, device_id and channel_id.
                Router.getInstance().build(DEVICE_DETAIL_PATH)
                    .withString("product_id", pid)
                    .withString("device_id", did)
                    .withString("channel_id", cid)
                    .navigate(activity)
            }
        )
        dialog.show(activity.supportFragmentManager, "unbindDialog")
        // Called right after show(), whose fragment transaction commits asynchronously, so the
        // dialog may not be on screen yet when the callback runs.
        showSuccess(dialog)
    }

    override fun showRulesDialog(pid: String, did: String, cid: String, activity: FragmentActivity, shown: (BottomCommonDialog) -> Unit) {
        val dialog = BottomCommonDialog()
        dialog.title = activity.getString(R.string.common_notice)
        dialog.message = activity.getString(R.string.live_rules_dialog_message)
        // One acknowledge button with no action of its own.
        dialog.buttons = listOf(CommonDialogBtnInfo.createPrimaryButton(activity.getString(R.string.common_i_know), null))
        dialog.show(activity.supportFragmentManager, "rulesDialog")
        shown(dialog)
    }

    /** The main page's dynamic dialogs: the guide pops the cloud gave, one at a time; none left calls dismissListener. */
    override fun showDialog(activity: FragmentActivity, dismissListener: () -> Unit) {
        showPageDialog(activity, "main", dismissListener)
    }

    override fun showPageDialog(activity: FragmentActivity, page: String, dismissListener: (() -> Unit)?) {
        // takeFirst takes the head of the cache, so each pop is shown at most once. A head that is
        // not a Map is handled like an empty cache.
        val pop = GuidePopCache.holder.get().takeFirst() as? Map<*, *>
        if (pop == null) {
            dismissListener?.invoke()
            return
        }
        DialogHelper.show(activity) { builder ->
            builder.setTitle(pop["title"]?.toString())
                .setMessage(pop["content"]?.toString())
                .setButtons(listOf(CommonDialogBtnInfo.createPrimaryButton(activity.getString(R.string.common_confirm)) {
                    // Confirming shows the next pop through this same method. With two pops
                    // cached, the second confirm finds none left and invokes dismissListener.
                    showPageDialog(activity, page, dismissListener)
                }))
        }
    }

    override fun onPageVisibilityChanged(isHidden: Boolean, page: String, context: FragmentActivity, isResumed: Boolean) {
    }

    companion object {
        private const val MAIN_PATH = "/app/activity/MainActivity"
        private const val LOGIN_PATH = "/UserModule/activity/UserLoginActivity"
        private const val DEVICE_DETAIL_PATH = "/DHDeviceModule/activity/DeviceDetailActivity"
        private const val KEY_ACCOUNT = "USER_NAME_HELP"
    }
}
