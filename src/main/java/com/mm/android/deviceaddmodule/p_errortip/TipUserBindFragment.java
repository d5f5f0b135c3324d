/*
 * Shows the tip screen for a device that is already bound and decides which unbind action, if any,
 * the button offers. initData2 reads a self-unbind flag from the fragment arguments and a feature
 * flag from the user session. If the argument flag is set, the button sends an unbind request
 * built from the shared device-add info. If only the feature flag is set, the button opens the
 * self-service page. initData2 uses both view fields, so bindViews must have filled them first.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import events.BindEvent;

import app.host.UserSession;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddUrls;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import org.greenrobot.eventbus.EventBus;

public class TipUserBindFragment extends BaseDevAddFragment {
    private TextView unbindTipsText;
    private TextView unbindButton;

    /**
     * Defaults to false, so with no arguments or with the key missing (Bundle.getBoolean returns
     * false then) the code falls through to the feature-flag check.
     */
    boolean selfServiceUnbind = false;

    public static TipUserBindFragment newInstance() {
        return new TipUserBindFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_tip_user_bind;
    }

    @Override
    protected void initData2() {
        if (this.getArguments() != null) {
            selfServiceUnbind = this.getArguments().getBoolean(ErrorTipFragment.SUPPORT_SELF_UNBIND_KEY);
        }
        boolean unbindSupported = UserSession.getInstance().isFeatureEnabled(14);
        // Checked before the feature flag, so when both are true the button sends the unbind
        // request instead of opening the self-service page.
        if(selfServiceUnbind){
            // 0 is View.VISIBLE.
            this.unbindButton.setVisibility(0);
            this.unbindButton.setText(R.string.me_support_self_service_unbinding);
            this.unbindTipsText.setText(R.string.add_device_bound_support);
            this.unbindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Device info is read at tap time rather than at setup, so the request carries
                    // whatever the shared model holds when the user taps.
                    DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
                    JSONObject data = new JSONObject();
                    data.put("deviceId",info.getDeviceSn());
                    data.put("productId",info.getProductId());
                    data.put("identifySecurityCode",info.getSc());
                    data.put("status",info.getStatus());
                    showLoading();
                    // The JSON payload is appended directly to the unbind URL to form one action
                    // string; loading is dismissed on both outcomes, and only success posts the
                    // UNBIND event.
                    ActionHelper.doAction(getHostActivity(), DeviceAddUrls.getUnbindUrl()+data.toJSONString(), new Callback<Object>() {
                        @Override
                        public void onFail(String failMsg, String exceptionMsg) {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            dismissLoading();
                            EventBus.getDefault().post(new BindEvent(BindEvent.UNBIND));
                        }
                    });
                }
            });
        } else if(unbindSupported) {
            this.unbindButton.setVisibility(0);
            this.unbindTipsText.setText(R.string.add_device_bound_support);
            this.unbindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionHelper.doAction(getHostActivity(), DeviceAddUrls.getSelfServiceUrl());
                }
            });
        } else {
            // 8 is View.GONE, so the button takes no layout space when neither unbind path
            // applies.
            this.unbindButton.setVisibility(8);
        }
    }

    @Override
    protected void bindViews(View view) {
        this.unbindTipsText = (TextView) view.findViewById(R.id.txt_apply_unbind_tips);
        this.unbindButton = (TextView) view.findViewById(R.id.txt_apply_unbind);
    }
}
