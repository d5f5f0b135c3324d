/*
 * Hosts the detail screen for a pushed system or personal message. onCreate finds the title views,
 * then getData picks a loader from the intent's boolean extras, shows the loading indicator, and
 * leaves the rest to async callbacks. Personal messages are refetched by id. Share-type messages
 * then fetch share code info through shareCallback, which loadPersonalMessage must build before
 * loadShareInfo uses it. Loaded messages end in showMessageContent, which chooses a content
 * fragment, hands any URL to the action dispatcher or else shows the title bar, and adds the
 * fragment into the R.id.comment container.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import app.alarm3.PushMessageModel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.base.ui.LCActivity;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.message.bean.DeviceShareCodeInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import event.BaseEvent;

import events.EditModeExitEvent;

import mergers.MergerMarker;

import screen.ScreenUtils;

import statusbar.StatusBarConfig;

@SuppressLint({"HandlerLeak"})
public class PushDetailActivity extends LCActivity {
    protected View contentContainer;
    protected Fragment contentFragment;
    // Message being shown: first the intent copy, replaced by the server copy when that loads, and
    // later given its share info. The callbacks share this field.
    UniUserPushMessageInfo pushMessage;
    // Callback for the share-code request. It is set in loadPersonalMessage and read by
    // loadShareInfo.
    FailureInterceptor<DeviceShareCodeInfo> shareCallback;
    private LinearLayout titleLayout;
    private ImageView backButton;
    private ImageView editButton;
    private TextView titleTipView;

    // These static helpers let the anonymous callbacks reach private members.
    static TextView getTitleTipView(PushDetailActivity activity) {
        return activity.titleTipView;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // A null message means the refetch failed, so loadShareInfo keeps the intent copy.
    static void onPersonalMessageLoaded(PushDetailActivity activity, UniUserPushMessageInfo message) {
        activity.loadShareInfo(message);
    }

    // Only the two QR share types need a second request; other types dismiss loading and show the
    // content right away. A null argument keeps the current message.
    private void loadShareInfo(UniUserPushMessageInfo pushMessage) {
        if (pushMessage != null) {
            this.pushMessage = pushMessage;
        }

        String sharedId;
        if (TextUtils.equals("qrcodeshare", this.pushMessage.getType()) || TextUtils.equals("qrcodesharePeriod", this.pushMessage.getType())) {
            sharedId = this.pushMessage.getShareId();
            // When the message has no share id, the one in the template parameters is used and
            // written back, so the share fragment later reads the same id through getShareId.
            if (TextUtils.isEmpty(sharedId) && this.pushMessage.getTemplateParamS() != null) {
                sharedId = this.pushMessage.getTemplateParamS().msgSharedId;
                this.pushMessage.setSharedId(sharedId);
            }

            PushMessageModel.getInstance().createDeviceShareCodeAsync(sharedId, this.pushMessage.getDeviceId(), null, null, this.pushMessage.isDeviceBluetooth(), this.shareCallback);
        } else {
            this.dismissLoading();
            this.showMessageContent(this.pushMessage);
        }

    }

    // Picks the content fragment and title for the message. A system message with a skip URL is
    // dispatched as an action, and nothing else happens. A non-empty URL is executed with the
    // title, parameters and share flag. Otherwise the in-page title bar is shown and the container
    // is pushed down 10 dp. Either way the chosen fragment is added.
    protected void showMessageContent(final UniMessageInfo info) {
        if (info != null) {
            String title = "";
            String url = "";
            String paramString = "";
            // Only the system-message branch sets this to true.
            boolean isSuportShare = false;
            Bundle bundle;
            if (info instanceof UniUserPushMessageInfo && TextUtils.equals(((UniUserPushMessageInfo) info).getType(), "removeFamilyMember")) {
                this.titleTipView.setVisibility(View.GONE);
            }

            if (info instanceof UniSystemMessageInfo) {
                UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) info;
                if (!TextUtils.isEmpty(systemMessageInfo.getSkipUrl())) {
                    ActionHelper.doAction(this, systemMessageInfo.getSkipUrl());
                    return;
                }

                url = systemMessageInfo.getURL();
                isSuportShare = true;
                // A system message without a URL gets the generic system title; one with a URL
                // keeps its own title.
                if (TextUtils.isEmpty(url)) {
                    title = this.getResources().getString(R.string.message_module_system);
                } else {
                    title = systemMessageInfo.getTitle();
                }

                bundle = new Bundle();
                bundle.putSerializable(SystemMessageContentFragment.systemMessageInfoKey, systemMessageInfo);
                this.contentFragment = new SystemMessageContentFragment();
                this.contentFragment.setArguments(bundle);
            } else if (info instanceof UniUserPushMessageInfo) {
                final UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) info;
                url = userPushMessageInfo.getUrl();
                title = this.getResources().getString(R.string.message_module_personal);
                paramString = userPushMessageInfo.getTemplateParam();
                bundle = new Bundle();
                bundle.putSerializable(PersonalMessageContentFragment.USER_PUSH_MESSAGE_KEY, userPushMessageInfo);
                this.contentFragment = new PersonalMessageContentFragment();
                // A device share whose share info was loaded shows on the share page, to agree or refuse.
                if (userPushMessageInfo.getDeviceShareInfo() != null) {
                    bundle.putSerializable(PersonalShareDeviceMsgContentFragment.userSharePushMessageInfoKey, userPushMessageInfo);
                    this.contentFragment = new PersonalShareDeviceMsgContentFragment();
                }
                this.contentFragment.setArguments(bundle);
            }

            if (!TextUtils.isEmpty(url)) {
                // When the parameter string parses to a JSON object, the message title is added to
                // it. Otherwise the string is passed on unchanged.
                JSONObject json = JSON.parseObject(paramString);
                if (json != null) {
                    json.put("title", info.getTitle());
                    paramString = json.toString();
                }

                MergerMarker mapBundle = new MergerMarker();
                mapBundle.put("url", url);
                mapBundle.put("title", title);
                mapBundle.put("PARAM", paramString);
                mapBundle.put("IS_SUPORT_SHARE", isSuportShare);
                ActionHelper.execute(this, url, mapBundle);
            } else {
                this.titleLayout.setVisibility(View.VISIBLE);
                ScreenUtils.setMargins(this.contentContainer, 0, ScreenUtils.dp2px(10.0F), 0, 0);
            }

            this.titleTipView.setText(title);
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.comment, this.contentFragment);
            // Allowing state loss lets the commit go through even if a callback arrives after the
            // activity's state has been saved.
            transaction.commitAllowingStateLoss();

        }
    }

    // Hides the edit button, makes the back button finish the activity, and returns the title bar
    // view.
    protected View initViews() {
        this.contentContainer = this.findViewById(R.id.comment);
        this.titleLayout = (LinearLayout) this.findViewById(R.id.title);
        this.backButton = (ImageView) this.findViewById(R.id.title_back);
        this.editButton = (ImageView) this.findViewById(R.id.title_edit);
        this.editButton.setVisibility(View.GONE);
        this.titleTipView = (TextView) this.findViewById(R.id.title_tip);
        this.backButton.setOnClickListener((v) -> {
            this.onBackClick(v);
        });
        return this.findViewById(R.id.title);
    }

    // The personal extra wins when both extras are set. With neither, the method returns before
    // showing loading.
    protected void getData() {
        if (this.getIntent().getBooleanExtra("personal_message_push", false)) {
            this.loadPersonalMessage();
        } else {
            if (!this.getIntent().getBooleanExtra("system_message_push", false)) {
                return;
            }

            this.loadSystemMessage();
        }

        this.showLoading();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_message;
    }

    @Override
    public StatusBarConfig initStatusBar() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 finishes the activity directly and consumes the event; any other key goes to
        // the superclass.
        if (keyCode == 4) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof EditModeExitEvent) {
            String eventName = event.getCode();
            switch (eventName) {
                case "event_message_title_visibility_change":
                case "event_message_title_change":
                    if (!this.isFinishing()) {
                    }
                default:
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getData read the new extras; without it, the old
        // message would load again.
        this.setIntent(intent);
        this.getData();
    }

    // Refetches the system message by id. A failure shows the intent copy and success shows the
    // server copy. Loading is dismissed afterwards unless the activity is finishing. With no
    // message in the intent, no request is made.
    protected void loadSystemMessage() {
        UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) this.getIntent().getSerializableExtra(SystemMessageContentFragment.systemMessageInfoKey);
        if (systemMessageInfo != null) {
            PushMessageModel.getInstance().getSystemMessageAsync(systemMessageInfo.getId(), new MessageFailureInterceptor<UniSystemMessageInfo>() {
                @Override
                public void onAfterCall() {
                    if (!PushDetailActivity.this.isFinishing()) {
                        PushDetailActivity.this.dismissLoading();
                    }

                }

                @Override
                public boolean onFailure(HttpResponse httpResponse) {
                    PushDetailActivity.this.showMessageContent(systemMessageInfo);
                    return super.onFailure(httpResponse);
                }

                @Override
                public void onSuccess(HttpResponse<UniSystemMessageInfo> httpResponse) {
                    super.onSuccess(httpResponse);
                    PushDetailActivity.this.showMessageContent(httpResponse.data());
                }
            });
        }
    }

    protected void loadPersonalMessage() {
        // On success, attaches the share info when present and hides the title tip, then shows the
        // content; showMessageContent then picks the share fragment. On failure, shows the message
        // without share info. Loading is dismissed afterwards only while the activity is neither
        // finishing nor destroyed.
        this.shareCallback = new MessageFailureInterceptor<DeviceShareCodeInfo>() {
            @Override
            public void onSuccess(HttpResponse<DeviceShareCodeInfo> httpResponse) {
                super.onSuccess(httpResponse);
                DeviceShareCodeInfo deviceShareCodeInfo = httpResponse.data();
                if (deviceShareCodeInfo != null) {
                    PushDetailActivity.this.pushMessage.setDeviceShareInfo(deviceShareCodeInfo);
                }

                PushDetailActivity.getTitleTipView(PushDetailActivity.this).setVisibility(View.GONE);
                PushDetailActivity.this.showMessageContent(PushDetailActivity.this.pushMessage);
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                PushDetailActivity.this.showMessageContent(PushDetailActivity.this.pushMessage);
                return false;
            }

            @Override
            public void onAfterCall() {
                super.onAfterCall();
                if (!PushDetailActivity.this.isFinishing() && !PushDetailActivity.this.isDestroyed()) {
                    PushDetailActivity.this.dismissLoading();
                }

            }
        };
        // The intent copy is kept as the fallback if the refetch fails.
        pushMessage = (UniUserPushMessageInfo) this.getIntent().getSerializableExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_KEY);
        if (pushMessage != null) {
            MessageFailureInterceptor<UniUserPushMessageInfo> messageCallback = new MessageFailureInterceptor<UniUserPushMessageInfo>() {
                @Override
                public boolean onFailure(HttpResponse httpResponse) {
                    PushDetailActivity.onPersonalMessageLoaded(PushDetailActivity.this, null);
                    return false;
                }

                @Override
                public void onSuccess(HttpResponse<UniUserPushMessageInfo> httpResponse) {
                    super.onSuccess(httpResponse);
                    // A result that arrives while the activity is finishing is dropped.
                    if (!PushDetailActivity.this.isFinishing()) {
                        PushDetailActivity.onPersonalMessageLoaded(PushDetailActivity.this, httpResponse.data());
                    }

                }
            };
            // The message is refetched with its template parameters, and the result flows into
            // loadShareInfo.
            PushMessageModel.getInstance().getMessageAsync(pushMessage.getId(), pushMessage.getTemplateParam(), messageCallback);

        }
    }
}
