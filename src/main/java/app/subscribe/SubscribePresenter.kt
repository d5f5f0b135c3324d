/*
 * Drives a subscription settings screen. On initialization it loads the trial switch and then, if
 * the signed-in user has an email, fetches the email subscription state and shows it in the view.
 * The cached subscriptionInfo from that fetch feeds setNotificationEnabled, setVisible and the
 * gift checks, so those calls do nothing until a fetch has succeeded. In each request callback, a
 * response with no data is sent into that callback's own onFailure with a generic error. After a
 * subscribe change or a gift claim, the state is fetched again silently so the cache follows the
 * server without a second toast.
 */
package app.subscribe

import android.os.Bundle
import android.text.TextUtils
import com.lc.base.BasePresenter2
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.entity.GiftVasUrlInfo
import com.lc.lib.entity.SubscriptionInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.mine.R
import com.mm.android.mine.entity.UserExperienceControlInfo
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo
import storage.PreferenceStore
import Fk.LocalConfig
import keys.PrefKeys
import errors.ErrorMessages
import app.http.FailureInterceptor
import app.mine.api.MineApi
import app.host.UserSession
import app.subscription.view.SubscriptionControlView
import app.subscription.view.SubscriptionView
import app.util3.DateUtil

class SubscribePresenter(view: SubscriptionView) : BasePresenter2<SubscriptionView>(view), SubscriptionControlView {
    /**
     * Last subscription state returned by the server. It is null until fetchSubscriptionState
     * succeeds, and a later failed fetch leaves the previous value in place.
     */
    private var subscriptionInfo: SubscriptionInfo? = null
    /**
     * MineApi is built on first use through the model getter, not when the presenter is created.
     */
    private val modelLazy: Lazy<MineApi> = lazy { createModel() }

    /**
     * With silent=true only the cached subscriptionInfo is updated: neither setSubscribed nor the
     * failure toast runs. Callers use this after the user's own change, when the view already
     * shows the new state.
     */
    private fun fetchSubscriptionState(silent: Boolean = false) {
        val user: UniUserInfo? = UserSession.getInstance().getUserInfo()
        // Without an email there is nothing to query, so only the loading indicator that is still
        // open gets closed.
        if (!TextUtils.isEmpty(user?.email)) {
            model.getSubscription(user!!.email, "email",
                "switchPage",
                object : FailureInterceptor<SubscriptionInfo>() {
                    public override fun onAfterCall() {
                        super.onAfterCall()
                        // This callback has no onBeforeCall, so it closes the loading indicator
                        // that loadUserExperience or setNotificationEnabled opened earlier.
                        dismissLoading2()
                    }

                    public override fun onSuccess(
                        resp: HttpResponse<SubscriptionInfo>
                    ) {
                        super.onSuccess(resp)
                        if (resp.data() == null) {
                            // A response with no data is handled as a failure, so the toast path
                            // in onFailure runs unless silent is set.
                            onFailure(HttpErrors.fail<Any>(
                                9,
                                ""
                            ))
                            return
                        }
                        subscriptionInfo = resp.data()
                        // When LocalConfig reports logging as disabled, the gift data is cleared.
                        // Later gift checks in setNotificationEnabled then never pass, and the
                        // gift flag sent to setSubscription is false.
                        if (!LocalConfig.getInstance().isLogEnabled()) {
                            subscriptionInfo!!.isGiftFlag = false
                            subscriptionInfo!!.setVasInfo(null)
                        }
                        if (!silent) {
                            // Only the exact state string "enable" counts as subscribed. A null
                            // value or any other string shows as unsubscribed.
                            view!!.setSubscribed(
                                TextUtils.equals(
                                    subscriptionInfo!!.getState(),
                                    "enable"
                                )
                            )
                        }
                    }

                    public override fun onFailure(
                        resp: HttpResponse<*>
                    ): Boolean {
                        if (!silent) {
                            view!!.showToast(
                                ErrorMessages.getErrorMessage(
                                    resp.code()
                                )
                            )
                        }
                        return super.onFailure(resp)
                    }
                })
        } else {
            dismissLoading2()
        }
    }

    /**
     * First request of the screen. It opens the loading indicator, sets the trial switch, then
     * chains into fetchSubscriptionState, whose onAfterCall closes that indicator.
     */
    private fun loadUserExperience() {
        model.getUserExperienceControl(object : FailureInterceptor<UserExperienceControlInfo>() {
            public override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading2()
            }

            public override fun onSuccess(
                resp: HttpResponse<UserExperienceControlInfo>?
            ) {
                super.onSuccess(resp)
                if (resp?.data() == null) {
                    onFailure(HttpErrors.fail<Any>(9, ""))
                    return
                }
                val experienceControlInfo = resp.data()!!
                // The match ignores case, so "ON" or "On" also turn the trial switch on. Null or
                // any other value turns it off.
                view!!.setTrialEnabled("on".equals(experienceControlInfo.enable, true))
                val user = UserSession.getInstance().getUserInfo()
                if (!TextUtils.isEmpty(user?.email)) {
                    // The loading indicator is left open here, and fetchSubscriptionState closes
                    // it when its call finishes.
                    fetchSubscriptionState()
                } else {
                    dismissLoading2()
                }
            }

            public override fun onFailure(
                resp: HttpResponse<*>?
            ): Boolean {
                // A null response falls back to code 0 for the message lookup.
                view!!.showToast(ErrorMessages.getErrorMessage(resp?.code() ?: 0
                ))
                // The indicator is closed here because this callback has no onAfterCall.
                dismissLoading2()
                return super.onFailure(resp)
            }
        })
    }

    public override fun onPreCreate(savedInstanceState: Bundle?) {
        super.onPreCreate(savedInstanceState)
    }

    public override fun onInitialize(
        savedInstanceState: Bundle?,
        arguments: Bundle?
    ) {
        super.onInitialize(savedInstanceState, arguments)
        loadUserExperience()
    }

    /**
     * Sends the new switch value. On a non-null result the view gets the value that was requested,
     * not anything read from the response.
     */
    public override fun setAutoRenew(switchEnable: Boolean) {
        model.setUserExperienceSwitch(switchEnable, object : FailureInterceptor<Boolean>() {
            public override fun onBeforeCall() {
                super.onBeforeCall()
                showLoading2()
            }

            public override fun onSuccess(resp: HttpResponse<Boolean>) {
                super.onSuccess(resp)
                if (resp.data() == null) {
                    onFailure(HttpErrors.fail<Any>(9, ""))
                    return
                }
                view!!.setTrialEnabled(switchEnable)
            }

            public override fun onAfterCall() {
                super.onAfterCall()
                dismissLoading2()
            }

            public override fun onFailure(
                resp: HttpResponse<*>
            ): Boolean {
                view!!.showToast(
                    ErrorMessages.getErrorMessage(
                        resp.code()
                    )
                )
                return super.onFailure(resp)
            }
        })
    }

    public override fun setNotificationEnabled(enabled: Boolean) {
        val user = UserSession.getInstance().getUserInfo()
        // Both an email and a cached subscriptionInfo are required; otherwise the call returns
        // with no request and no feedback.
        if (!TextUtils.isEmpty(user?.email) && this.subscriptionInfo != null) {
            // Sends "enable" when enabled is true and "disable" otherwise, together with the
            // cached gift flag.
            model.setSubscription(
                user!!.email, "email",
                if (enabled) "enable" else "disable", this.subscriptionInfo!!.isGiftFlag,
                "switchPage",
                object : FailureInterceptor<GiftVasUrlInfo>() {
                    public override fun onBeforeCall() {
                        super.onBeforeCall()
                        showLoading2()
                    }

                    public override fun onSuccess(resp: HttpResponse<GiftVasUrlInfo>) {
                        super.onSuccess(resp)
                        if (resp.data() == null) {
                            onFailure(HttpErrors.fail<Any>(9, ""))
                            return
                        }
                        if (enabled) {
                            // The subscription dialog appears only when the gift flag is set,
                            // vasInfo is present and its received flag is still false.
                            if (subscriptionInfo != null && subscriptionInfo!!
                                    .isGiftFlag && subscriptionInfo!!.vasInfo != null && !subscriptionInfo!!.vasInfo
                                    .isReceiveFlag
                            ) {
                                view!!.showSubscription(subscriptionInfo!!)
                            }
                            view!!.showToast(R.string.register_subcribe_newsletter_subscribe_success)
                        } else {
                            // The unsubscribe time is stored per account, under
                            // PrefKeys.UNSUBSCRIBE_TIME joined to the email with an underscore.
                            val key =
                                PrefKeys.UNSUBSCRIBE_TIME + "_" + user.email
                            PreferenceStore.getInstance().put(key, DateUtil.getCurrentTime())
                            view!!.showToast(R.string.common_unsubscribed)
                        }
                        view!!.setSubscribed(enabled)
                        // The silent fetch refreshes the cached state, gift fields included,
                        // without overriding the switch just set. Its onAfterCall also closes the
                        // loading indicator opened in onBeforeCall.
                        fetchSubscriptionState(true)
                    }

                    public override fun onFailure(
                        resp: HttpResponse<*>?
                    ): Boolean {
                        if (enabled) {
                            view!!.showToast(R.string.register_subcribe_newsletter_subscribe_fail)
                        } else {
                            view!!.showToast(R.string.unsubcribe_faild)
                        }
                        // The indicator is closed here because this callback has no onAfterCall.
                        // On success it stays open until the silent fetch finishes.
                        dismissLoading2()
                        return super.onFailure(resp)
                    }
                })
        }
    }

    private val model: MineApi
        get() = modelLazy.value

    private fun createModel(): MineApi {
        return MineApi()
    }

    /**
     * Claims the fixed gift code "AppSubscribeEmailGift". If the response carries a URL, that page
     * is opened. The state is then fetched silently so the cache matches the server after the
     * claim.
     */
    public override fun refreshUi() {
        val codes = ArrayList<String>()
        codes.add("AppSubscribeEmailGift")
        model.receiveVasGift(
            codes, "ueSetting_GetMailReminder",
            object : FailureInterceptor<GiftVasUrlInfo>() {
                public override fun onBeforeCall() {
                    super.onBeforeCall()
                    showLoading2()
                }

                public override fun onAfterCall() {
                    super.onAfterCall()
                    dismissLoading2()
                }

                public override fun onSuccess(resp: HttpResponse<GiftVasUrlInfo>) {
                    super.onSuccess(resp)
                    if (resp.data() == null) {
                        onFailure(HttpErrors.fail<Any>(9, ""))
                        return
                    }
                    if (!TextUtils.isEmpty(resp.data()?.url)) {
                        view!!.openRnPage(resp.data()!!.url)
                    }
                    fetchSubscriptionState(true)
                }

                public override fun onFailure(
                    resp: HttpResponse<*>
                ): Boolean {
                    view!!.showToast(R.string.eventsnap_free_trial_receive_fail_toast)
                    return super.onFailure(resp)
                }
            })
    }

    /**
     * Does nothing when no state is cached. true goes straight to subscribing, the same as
     * enabling notifications, while false shows the renewal view with the cached info.
     */
    public override fun setVisible(renewVisible: Boolean) {
        if (subscriptionInfo != null) {
            if (renewVisible) {
                setNotificationEnabled(true)
            } else {
                view!!.showRenewal(subscriptionInfo!!)
            }
        }
    }
}
