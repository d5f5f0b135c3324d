/*
 * Offers a free cloud storage package once a device is bound. showError4 fills the remaining days
 * and service time, and the activate button is handed to the presenter. Both showInfo2 and the
 * later button end the add flow with a finish-device-add event and route onward: to the chime
 * linking screen for a doorbell, otherwise to the main screen. showInfo2 then opens the activation
 * page built by buildStrategyUrl, either as a dispatched action or in a routed web view.
 */
package com.mm.android.deviceaddmodule.p_bindsuccess;

import app.view.DeviceInfoView;

import events.BindEvent;

import presenter.FreeCloudStoragePresenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddUrls;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.provider.ProviderLocator;
import Fk.LocalConfig;
import router.Router;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeCloudStorageFragment extends BaseDevAddFragment implements DeviceInfoView, View.OnClickListener {

    TextView freeCloudPackage;
    TextView serviceTime;
    TextView activatedButton;
    TextView laterButton;

    /**
     * Created in initData2 with this fragment as its view; onClick calls activate on it.
     */
    FreeCloudStoragePresenter presenter3;

    @Override
    public boolean onBackPressed() {
        // 返回按键当前界面不产生跳转
        return true;
    }

    /**
     * True only when the cached channel's supported value-added type equals meltaLix, ignoring
     * case. No cached channel or no rights means false, so the storage strategy is used.
     */
    private boolean isMeltaLix(String deviceSn, String channel, String productId) {
        BasicInfoCacheManager basicInfoCacheManager = BasicInfoCacheManager.INSTANCE;
        BasicChannelInfo channelResult = basicInfoCacheManager.getBasicChannel(productId, deviceSn, channel);
        if (channelResult != null && channelResult.getVasRights() != null) {
            return VasRight.VasType.meltaLix.name().equalsIgnoreCase(channelResult.getVasRights().getSupportVasType());
        }

        return false;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE);
    }

    @Override
    public void showInfo2(String deviceSnCode, String channelIndex, String productId) {

        BasicInfoCacheManager basicInfoCacheManager = BasicInfoCacheManager.INSTANCE;

        // Doorbell detection reads the cached basic device record. For a doorbell the chime
        // activity starts before the finish event is posted; for other devices the event is posted
        // first and then the main screen opens.
        if (BasicDeviceInfoExtKt.isDoorbell(basicInfoCacheManager.getBasicDevice("", deviceSnCode))) {

            Intent intent = new Intent(getActivity(), LinkChimeActivity.class);
            intent.putExtra("device_id", deviceSnCode);
            startActivity(intent);

            EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
        } else {
            EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
            //门铃以外的设备返回首页
            ProviderLocator.getAppProvider().openMainActivity(getActivity());
        }

        // This runs after the navigation above in both branches. A url that
        // DeviceAddHelper.isWebUrl rejects is dispatched by ActionHelper, and the web view is
        // skipped.
        String packageUrl = buildStrategyUrl(deviceSnCode, channelIndex, productId);
        if (!DeviceAddHelper.isWebUrl(packageUrl)) {
            ActionHelper.doAction(getActivity(), packageUrl);
            return;
        }

        // The web view gets the full url, the serial code, channel and product id as separate
        // extras, and the configured support url as its help link.
        Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                .withString("url", packageUrl)
                .withString("DEVICE_SNCODE", deviceSnCode)
                .withString("CHANNEL_INDEX", channelIndex)
                .withString("product_id", productId)
                .withString("HELP_URL", LocalConfig.Companion.getLocalConfig().getUrlByType("support"))
                .navigation(getActivity());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_free_cloud_storage;
    }

    @Override
    public void showError4(String expirationTime, String serviceTimeDays) {
        // Only the service time line differs here. A value of "-1" picks the fixed permanent text;
        // any other value, for example "30", is formatted into add_device_service_time.
        if ("-1".equals(serviceTimeDays)) {//永久免费
            freeCloudPackage.setText(String.format(getString(R.string.add_device_days_remaining), expirationTime));
            serviceTime.setText(getString(R.string.add_device_service_time_permanent_free));
        } else {
            freeCloudPackage.setText(String.format(getString(R.string.add_device_days_remaining), expirationTime));
            serviceTime.setText(String.format(getString(R.string.add_device_service_time), serviceTimeDays));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the two buttons fall through to the tracking call, which runs for every
        // click.
        int id = v.getId();
        if (id == R.id.tv_activated) {
            presenter3.activate();
        } else if (id == R.id.tv_later) {
            // The later button takes the serial code from DeviceAddModel and routes the same way
            // as showInfo2, but opens no activation page.
            String deviceSn = DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceSn();
            BasicInfoCacheManager basicInfoCacheManager = BasicInfoCacheManager.INSTANCE;

            if (BasicDeviceInfoExtKt.isDoorbell(basicInfoCacheManager.getBasicDevice("", deviceSn))) {

                Intent intent = new Intent(getActivity(), LinkChimeActivity.class);
                intent.putExtra("device_id", deviceSn);
                startActivity(intent);

                EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
            } else {
                EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
                //门铃以外的设备返回首页
                ProviderLocator.getAppProvider().openMainActivity(getActivity());
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initData2() {
        presenter3 = new FreeCloudStoragePresenter(this);
    }

    @Override
    protected void bindViews(View mRootView) {
        freeCloudPackage = mRootView.findViewById(R.id.free_cloud_package);
        serviceTime = mRootView.findViewById(R.id.service_time);
        activatedButton = mRootView.findViewById(R.id.tv_activated);
        laterButton = mRootView.findViewById(R.id.tv_later);

        activatedButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    /**
     * Picks a plan and its configured url, falls back to the default url when that is empty, then
     * appends the device parameters in a format chosen by the kind of url.
     */
    public String buildStrategyUrl(String deviceSnCode, String channelIndex, String productId) {

        String url;

        // 激活策略类型
        String chargeType = "storageStrategy";
        // 云存储套餐
        url = LocalConfig.Companion.getLocalConfig().getUrlByType("freeStorageStrategy");
        //商店Vip套餐
        if (isMeltaLix(deviceSnCode, channelIndex, productId)) {
            // A meltaLix channel replaces both the charge type and the url. If its url type has no
            // configured entry, the default url is used below while chargeType stays meltaLix.
            chargeType = "meltaLix";
            url = LocalConfig.Companion.getLocalConfig().getUrlByType(DeviceAddUrls.getMeltaLixUrlType());
        }

        // 激活页面
        if (TextUtils.isEmpty(url)) {
            url = DeviceAddUrls.getDefaultStrategyUrl();
        }

        if (!DeviceAddHelper.isWebUrl(url)) {
            // 离线参数处理
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", deviceSnCode)
                        .put("channelId", channelIndex)
                        .put("chargeType", chargeType)
                        .put("lan", ProviderLocator.getAppProvider().getAppLanguage())
                        .put("productId", productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For a non-web url, all parameters go after ext= as one JSON object. On a
            // JSONException the stack trace is printed and the partly filled object is still
            // appended.
            url += "&debug=false&unpack=true&ext=" + jsonObject;
        } else {
            // For a web url with base U, language en, serial SN1, channel 0 and product P1, the
            // result is U?lan=en&deviceId=SN1&channelId=0&chargeType=storageStrategy&productId=P1.
            url += "?lan=" + ProviderLocator.getAppProvider().getAppLanguage() +
                    "&deviceId=" + deviceSnCode +
                    "&channelId=" + channelIndex +
                    "&chargeType=" + chargeType +
                    "&productId=" + productId;

        }

        return url;
    }
}
