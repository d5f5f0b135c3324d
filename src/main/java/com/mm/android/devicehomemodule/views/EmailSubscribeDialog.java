/*
 * Shows the email subscription prompt and reports the user's answer through OnResultListener. The
 * subscription info is given to the constructor and is read only in bindView, to decide whether
 * the gift line shows. Neither button closes the dialog by itself, so closing it is left to the
 * listener.
 */
package com.mm.android.devicehomemodule.views;

import android.view.View;

import com.lc.base.BaseDialogFragment;
import com.lc.lib.entity.SubscriptionInfo;
import com.mm.android.devicehomemodule.R;

/**
 * 首页邮件订阅弹窗：订阅，或暂不订阅。
 */
public class EmailSubscribeDialog extends BaseDialogFragment {

    public interface OnResultListener {
        void onSubscribe();

        void onCancel();
    }

    private final SubscriptionInfo subscriptionInfo;
    private OnResultListener listener;

    /**
     * The framework uses this no-argument constructor to re-create the fragment; the info is then
     * null and the gift line stays hidden.
     */
    public EmailSubscribeDialog() {
        this(null);
    }

    public EmailSubscribeDialog(SubscriptionInfo subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.home_email_subscribe_dialog;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // A gift offered with the subscription is named on the dialog.
        rootView.findViewById(R.id.subscribe_gift_text).setVisibility(
                subscriptionInfo != null && subscriptionInfo.isGiftFlag() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.subscribe_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubscribe();
            }
        });
        rootView.findViewById(R.id.subscribe_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
}
