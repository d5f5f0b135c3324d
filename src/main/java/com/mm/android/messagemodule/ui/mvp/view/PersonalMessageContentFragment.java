/*
 * Shows one user push message from the fragment arguments: title, formatted time and content, with
 * the image hidden. For messages of type "withdrawalOAuth" it shows a bottom button; tapping it
 * opens an authorization page through UserSession. The views are bound in bindView and filled in
 * afterViewBind, and a MessagePresenter is created on lazy load.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.message.view.MessageView;
import contract.IPresenter;

import message.presenter.MessagePresenter;

import app.host.UserSession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseFragment;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.mm.android.messagemodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dateutil.DateUtils;

public class PersonalMessageContentFragment extends BaseFragment<IPresenter> implements MessageView {
    /**
     * Argument key under which callers must store a serializable UniUserPushMessageInfo.
     */
    public static String USER_PUSH_MESSAGE_KEY = "userPushMessageInfo";

    private Button bindEmailButton;

    private View bottomView;

    private TextView contentView;

    private ImageView imageView;

    protected UniUserPushMessageInfo pushMessageInfo;

    private TextView timeView;

    private TextView titleView;


    /**
     * Acts only when a message is present, a host activity exists, and the message type is
     * "withdrawalOAuth"; otherwise the tap does nothing.
     */
    private void authorizeWithdrawal() {
        UniUserPushMessageInfo uniUserPushMessageInfo = this.pushMessageInfo;
        if (uniUserPushMessageInfo != null && getHostActivity() != null && TextUtils.equals(uniUserPushMessageInfo.getType(), "withdrawalOAuth")) {
            UserSession.getInstance().openAuthPage(getHostActivity(), 6);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_system_message_content;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // With no arguments, or no value under the key, pushMessageInfo stays null and
        // afterViewBind leaves the views unfilled.
        if (arguments != null) {
            this.pushMessageInfo = (UniUserPushMessageInfo) arguments.getSerializable(USER_PUSH_MESSAGE_KEY);
        }
    }


    @Override
    public void afterViewBind(View rootView, Bundle savedState) {
        // Uses the views assigned in bindView, so those must already be bound.
        super.afterViewBind(rootView, savedState);
        if (this.pushMessageInfo == null) {
            return;
        }
        this.titleView.setText(this.pushMessageInfo.getTitle());
        this.timeView.setText(DateUtils.format(this.pushMessageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
        this.imageView.setVisibility(View.GONE);
        this.contentView.setText(this.pushMessageInfo.getContent());
        // The bottom button area is shown only for withdrawal authorization messages and is hidden
        // for all others.
        if (TextUtils.equals(this.pushMessageInfo.getType(), "withdrawalOAuth")) {
            this.bottomView.setVisibility(View.VISIBLE);
        } else {
            this.bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_content_title);
        this.timeView = (TextView) rootView.findViewById(R.id.tv_content_time);
        this.contentView = (TextView) rootView.findViewById(R.id.tv_content);
        this.imageView = (ImageView) rootView.findViewById(R.id.tv_content_img);
        this.bottomView = rootView.findViewById(R.id.view_bottom_btn);
        this.bindEmailButton = (Button) rootView.findViewById(R.id.btn_bind_email);
        // The click goes through onBindEmailClick so that the tap is both handled and recorded by
        // the tracker.
        this.bindEmailButton.setOnClickListener(view -> onBindEmailClick(view));
    }

    @SensorsDataInstrumented
    private void onBindEmailClick(View view) {
        authorizeWithdrawal();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onLazyLoad() {

        // The presenter is created on the first lazy load rather than when the fragment is
        // constructed.
        this.presenter = new MessagePresenter(this);
    }
}
