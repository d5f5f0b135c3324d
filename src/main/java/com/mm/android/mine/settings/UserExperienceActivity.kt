/*
 * Settings screen with two toggles, driven by SubscribePresenter through the SubscriptionView
 * callbacks. bindView looks up the views. afterViewBind then sets visibility and click listeners.
 * A tap only asks the presenter for the opposite of the current selected state, and the image
 * changes when the presenter calls setTrialEnabled or setSubscribed. The presenter also asks this
 * screen to show a gift dialog for subscribing, a gift dialog or plain confirm dialog for
 * unsubscribing, or to open a page through ActionHelper behind a loading indicator. Each gift
 * dialog is created once and then reused.
 */
package com.mm.android.mine.settings

import app.host.UserSession
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.lc.base.BaseActivity
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.SubscriptionInfo
import com.mm.android.mine.R
import com.mm.android.mine.dialog.SubscribeReceiveGiftDialog
import com.mm.android.mine.dialog.UnSubscribeReceiveGiftDialog
import Fk.LocalConfig
import Fk.isLogEnabled
import dialog.showDialog
import statusbar.StatusBarConfig
import app.subscribe.SubscribePresenter
import app.subscription.view.SubscriptionControlView
import app.subscription.view.SubscriptionView
import ktx.hide
import ktx.show
import statusbar.StatusBarUtils

class UserExperienceActivity : BaseActivity<SubscriptionControlView>(), SubscriptionView {
    /**
     * Its selected state mirrors what the presenter last reported through setTrialEnabled. Clicks
     * never set it directly.
     */
    private var experienceSwitcher: ImageView? = null
    private var subscribeSwitcher: ImageView? = null
    private var subscribeLayout: View? = null
    override fun getRootLayoutId(): Int = R.layout.activity_user_experience

    override fun initPresenter() {
        // The presenter is given this view and reports back through the overridden callbacks
        // below.
        mPresenter = SubscribePresenter(this)
    }

    override fun initStatusBar(): StatusBarConfig = StatusBarUtils.initStatusBar(this, 0, R.id.app_bar_layout)

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        experienceSwitcher = rootView?.findViewById(R.id.iv_experience_switcher)
        subscribeLayout = rootView?.findViewById(R.id.layout_user_subscribe)
        subscribeSwitcher = rootView?.findViewById(R.id.iv_subscribe_switcher)
    }


    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener { finish() }
        val userInfo = UserSession.get().userInfo
        // The subscribe row is shown only when isLogEnabled is true and the user's email is
        // non-empty. A null userInfo gives a null email, which TextUtils.isEmpty treats as empty,
        // so the row is hidden.
        if (LocalConfig.getProvider().isLogEnabled && !TextUtils.isEmpty(userInfo?.email)) {
            subscribeLayout?.show()
        } else {
            subscribeLayout?.hide()
        }
        experienceSwitcher?.setOnClickListener {
            // For example, if the switch is selected, the tap calls setAutoRenew(false), and the
            // switch stays selected until the presenter reports the new state.
            val checkState = experienceSwitcher?.isSelected ?: false
            mPresenter?.setAutoRenew(!checkState)
        }

        subscribeSwitcher?.setOnClickListener {
            val checkState = subscribeSwitcher?.isSelected ?: false
            mPresenter?.setVisible(!checkState)
        }

        mIStatusBar = initStatusBar()
    }

    /**
     * Built from the first SubscriptionInfo received. Later calls reuse the same instance and do
     * not pass it the newer info.
     */
    private var subscribeDialog: SubscribeReceiveGiftDialog? = null
    override fun showSubscription(subscriptionInfo: SubscriptionInfo) {
        if (subscribeDialog == null) {
            subscribeDialog = SubscribeReceiveGiftDialog(subscriptionInfo)
            subscribeDialog?.setOnResultListener(object : SubscribeReceiveGiftDialog.OnResultListener {
                override fun onConfirm() {
                    (mPresenter as SubscriptionControlView?)?.refreshUi()
                }
            })
        }
        // The isAdded check keeps the same fragment from being shown twice. showNow adds it
        // synchronously, so a quick second call sees isAdded as true.
        if (subscribeDialog?.isAdded == false) {
            subscribeDialog?.showNow(supportFragmentManager, "SubscribeReceiveVasDialog")
        }
    }

    override fun openRnPage(rnUrl: String) {
        // Any gift dialog still attached is dismissed before the page opens.
        // dismissAllowingStateLoss avoids a failure if the state has already been saved.
        if (subscribeDialog?.isAdded == true) {
            subscribeDialog?.dismissAllowingStateLoss()
        }
        if (unsubscribeDialog?.isAdded == true) {
            unsubscribeDialog?.dismissAllowingStateLoss()
        }
        // The loading indicator is cleared on both success and failure. Failure also shows a
        // load-failed toast.
        showLoading()
        ActionHelper.doAction(getActivity(), rnUrl, object : Callback<Any> {
            override fun onSuccess(data: Any?) {
                dismissLoading()
            }

            override fun onFail(code: String, message: String) {
                dismissLoading()
                showToast(R.string.device_manager_load_failed)
            }
        })
    }

    override fun setTrialEnabled(enable: Boolean) {
        experienceSwitcher?.isSelected = enable
    }

    override fun setSubscribed(enable: Boolean) {
        subscribeSwitcher?.isSelected = enable
    }

    private var unsubscribeDialog: UnSubscribeReceiveGiftDialog? = null
    override fun showRenewal(subscriptionInfo: SubscriptionInfo) {
        // The gift dialog is chosen only when isGiftFlag is true and vasInfo exists with
        // isReceiveFlag false. A null vasInfo compares as null, not false, so it falls through to
        // the plain confirm dialog, as does isGiftFlag false.
        if (subscriptionInfo.isGiftFlag && subscriptionInfo.vasInfo?.isReceiveFlag == false) {
            showUnsubscribeDialog(subscriptionInfo);
        } else {
            showUnsubscribeConfirm();
        }
    }

    private fun showUnsubscribeDialog(info: SubscriptionInfo) {
        // Created once from the first info and reused, like subscribeDialog.
        if (unsubscribeDialog == null) {
            unsubscribeDialog = UnSubscribeReceiveGiftDialog(info)
            unsubscribeDialog?.setOnResultListener(object : UnSubscribeReceiveGiftDialog.OnResultListener {
                override fun onConfirm() {
                    (mPresenter as SubscriptionControlView?)?.refreshUi()
                }

                // Cancelling turns notifications off through the presenter and closes the dialog.
                // Confirming only refreshes the UI.
                override fun onCancel() {
                    (mPresenter as SubscriptionControlView?)?.setNotificationEnabled(false)
                    unsubscribeDialog?.dismissAllowingStateLoss()
                }
            })
        }
        if (unsubscribeDialog?.isAdded == false) {
            unsubscribeDialog?.showNow(supportFragmentManager, "UnSubscribeReceiveGiftDialog")
        }
    }

    /**
     * The cancel button has no action. Only the confirm button turns notifications off through the
     * presenter.
     */
    private fun showUnsubscribeConfirm() {
        val btnList = ArrayList<CommonDialogBtnInfo>();
        btnList.add(CommonDialogBtnInfo.cancel(getString(R.string.common_cancel), null));
        btnList.add(CommonDialogBtnInfo.confirm(getString(R.string.common_unsubscribe)) {
            (mPresenter as SubscriptionControlView?)?.setNotificationEnabled(false)
        });
        showDialog(this) {
            title(getString(R.string.common_notice))
            message(getString(R.string.activity_unsubscribe_tip))
            buttons(btnList)
        }
    }

    override fun showToast(strId: Int) {
        // The resource id is resolved to text and passed to the String overload.
        showToast(resources.getString(strId))
    }
}
