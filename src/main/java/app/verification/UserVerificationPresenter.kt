/*
 * Drives a subscription prompt shown during user verification and returns the verified account to
 * the caller. The launching extras supply the account name, verification type and user info.
 * onCreate then either requests the subscription offer or shows an empty one, and the view's
 * choice comes back through setSubscribed. That method records the choice in preferences under
 * keys suffixed with the account name, and it always ends by finishing the activity with the user
 * info as a RESULT_OK result.
 */
package app.verification

import Fk.LocalConfig
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.http.FailureInterceptor
import app.mine.api.MineApi
import logging.AppLogger
import app.util3.DateUtil
import com.lc.base.BasePresenter2
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.entity.SubscriptionInfo
import com.lc.lib.entity.UniAccountUniversalInfo
import com.lc.stl.http.HttpResponse
import storage.PreferenceStore
import playview.SubscribeView
import playview.SubscriptionView

class UserVerificationPresenter(view: SubscriptionView) :
    BasePresenter2<SubscriptionView>(view), SubscribeView {
    private var accountName: String? = null
    private var verificationType: String? = null
    private var userInfo: UniAccountUniversalInfo? = null
    private var subscriptionInfo: SubscriptionInfo? = null

    private fun finishWithResult() {
        val intent: Intent = Intent()
        val bundle: Bundle = Bundle()
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", userInfo)
        intent.putExtras(bundle)

        // Both calls are skipped when no activity is attached, so nothing is returned then.
        getActivity()?.setResult(Activity.RESULT_OK, intent)
        getActivity()?.finish()
    }

    override fun setSubscribed(isSubscribe: Boolean) {
        if (!isSubscribe) {
            // A skip stores the current time, keyed per account; a null account name makes the
            // suffix "_null".
            PreferenceStore.getInstance()
                .putString(
                    keys.PrefKeys.SKIP_SUBSCRIPTION + "_" + accountName,
                    DateUtil.now()
                )
                .also { AppLogger.logger.info("user skipped subscription") }
            finishWithResult()
            return
        }
        PreferenceStore.getInstance()
            .putBoolean(keys.PrefKeys.SUBSCRIBED + "_" + accountName, true)
        PreferenceStore.getInstance()
            .putBoolean(
                keys.PrefKeys.GIFT_FLAG + "_" + accountName,
                subscriptionInfo?.isGiftFlag() ?: false
            )

        AppLogger.logger
            .info("subscription email giftFlag=" + (subscriptionInfo?.isGiftFlag() ?: false))

        finishWithResult()
    }

    override fun showSubscribeTip() {
        MineApi.getInstance().getSubscription(
            this.accountName,
            verificationType,
            "registerPage",
            object : FailureInterceptor<SubscriptionInfo?>() {
                override fun onAfterCall() {
                    super.onAfterCall()
                    dismissLoading2()
                }

                // The loading indicator is shown before the request and dismissed after it.
                override fun onBeforeCall() {
                    super.onBeforeCall()
                    showLoading2()
                }

                override fun onFailure(result: HttpResponse<out Any?>?): Boolean {
                    view.showSubscriptionEmpty()

                    return super.onFailure(result)
                }

                override fun onSuccess(result: HttpResponse<SubscriptionInfo?>?) {
                    super.onSuccess(result)
                    val info: SubscriptionInfo? = result?.data()
                    // A success with no data is routed through this object's onFailure, so the
                    // view gets its empty state just as on a real failure.
                    if (info != null) {
                        subscriptionInfo = info
                        view.showSubscriptionInfo(subscriptionInfo!!)
                    } else {
                        this.onFailure(HttpErrors.errorResponse(9, ""))
                    }
                }
            })
    }

    override fun initArguments(extras: Bundle?) {
        super.initArguments(extras)
        accountName = extras?.getString("USER_VERIFICATION_PARAMETER_ACCOUNT")
        verificationType = extras?.getString("USER_VERIFICATION_PARAMETER_TYPE")
        userInfo =
            extras?.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo?
    }

    override fun onCreate(savedInstanceState: Bundle?, extras: Bundle?) {
        super.onCreate(savedInstanceState, extras)

        // The request is made only when LocalConfig reports logging enabled. Otherwise a default
        // SubscriptionInfo is shown without a network call, and subscriptionInfo stays null.
        if (LocalConfig.getInstance().isLogEnabled()) {
            this.showSubscribeTip()
        } else {
            view.showSubscriptionInfo(SubscriptionInfo())
        }
    }
}
