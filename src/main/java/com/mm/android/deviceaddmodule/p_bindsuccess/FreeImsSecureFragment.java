/*
 * Offers a free IMS secure plan once a device is bound. The page shows a banner chosen by plan
 * level, a list of rights from DeviceAddModel, and activate and later buttons. Both showInfo3 and
 * the later button end the add flow with a finish-device-add event and route to the chime linking
 * screen for a doorbell, otherwise to the main screen. showInfo3 then opens the activation page
 * from buildStrategyUrl, as a dispatched action or in a routed web view, while activation itself
 * is handed to the presenter.
 */
package com.mm.android.deviceaddmodule.p_bindsuccess;

import app.view.DeviceInfoPresenter;

import events.BindEvent;

import logging.Logger;

import presenter.FreeImsSecurePresenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.adapter.ImsSecureRightListAdapter;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddUrls;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.provider.ProviderLocator;
import Fk.LocalConfig;
import router.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeImsSecureFragment extends BaseDevAddFragment implements DeviceInfoPresenter, View.OnClickListener {

    TextView activatedButton;
    TextView laterButton;

    /**
     * Created in initData2 with this fragment; onClick calls activate on it.
     */
    FreeImsSecurePresenter presenter4;

    ImageView topImage;

    //权益列表UI
    RecyclerView rightListView;

    //Starter特有套餐有效期描述文本
    TextView serviceTimeDescr;

    /**
     * Taken from DeviceAddModel when views are bound and passed as is to the list adapter; it may
     * be null.
     */
    ArrayList<DeviceAddInfo.RightInfo> rightList;

    @Override
    public boolean onBackPressed() {
        // 返回按键当前界面不产生跳转
        return true;
    }

    /**
     * Same rule as the cloud storage page: vip only when the cached channel's supported type
     * equals meltaLix, ignoring case. Otherwise the storage strategy is used.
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
    public void showInfo3(String deviceSnCode, String channelIndex, String productId) {

        DeviceAddModel deviceAddModel = DeviceAddModel.getInstance();
        // Doorbell status comes from DeviceAddModel here, not from the basic device cache used by
        // the cloud storage page.
        boolean doorBell = deviceAddModel.isDoorbell();

        // The chime activity starts before the finish event; for other devices the event is posted
        // first, then the main screen opens.
        if (doorBell) {

            Intent intent = new Intent(getActivity(), LinkChimeActivity.class);
            intent.putExtra("device_id", deviceSnCode);
            startActivity(intent);

            EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
        } else {
            EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
            //门铃以外的设备返回首页
            ProviderLocator.getAppProvider().openMainActivity(getActivity());
        }

        // This runs after that navigation in both branches. Urls that are not web urls go to
        // ActionHelper, and no web view is routed.
        String packageUrl = buildStrategyUrl(deviceSnCode, channelIndex, productId);
        if (!DeviceAddHelper.isWebUrl(packageUrl)) {
            ActionHelper.doAction(getActivity(), packageUrl);
            return;
        }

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
        return R.layout.fragment_free_ims_secure;
    }

    @Override
    public void showError5(String expirationTime, String serviceTimeDays) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call below runs for every click, whichever view it came from.
        int id = v.getId();
        if (id == R.id.tv_activated) {
            presenter4.activate();
        } else if (id == R.id.tv_later) {
            // The later button uses the serial code stored in DeviceAddModel and routes like
            // showInfo3, but opens no activation page.
            String deviceSn = DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceSn();
            DeviceAddModel deviceAddModel = DeviceAddModel.getInstance();
            boolean doorBell = deviceAddModel.isDoorbell();

            if (doorBell) {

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
        presenter4 = new FreeImsSecurePresenter(this);
    }

    @Override
    protected void bindViews(View mRootView) {
        topImage = mRootView.findViewById(R.id.cloud_storage_top_iv);
        serviceTimeDescr = mRootView.findViewById(R.id.tvServiceTimeDescr);
        activatedButton = mRootView.findViewById(R.id.tv_activated);
        laterButton = mRootView.findViewById(R.id.tv_later);
        rightListView = mRootView.findViewById(R.id.right_list_rv);

        // A vertical linear layout manager is set before the adapter, since a RecyclerView lays
        // out no items without one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rightListView.setLayoutManager(layoutManager);
        rightList = DeviceAddModel.getInstance().getDeviceAddInfo().getRightList();
        // The list is logged only when present; a null list still reaches the adapter.
        if (rightList != null) {
            Logger.log("306862", rightList.toString());
        }
        ImsSecureRightListAdapter adapter = new ImsSecureRightListAdapter(rightList);
        rightListView.setAdapter(adapter);

        activatedButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

        // Called last, once topImage and serviceTimeDescr are bound, because the banner code
        // writes to both.
        bindLevelBanner();
    }

    /**
     * Uses the same url rules as the cloud storage page. By default it is storageStrategy with the
     * freeStorageStrategy url; when isMeltaLix holds, it is meltaLix with its own url type; and
     * the default strategy url is used when the chosen url is empty.
     */
    public String buildStrategyUrl(String deviceSnCode, String channelIndex, String productId) {

        String url;

        // 激活策略类型
        String chargeType = "storageStrategy";
        // 云存储套餐
        url = LocalConfig.Companion.getLocalConfig().getUrlByType("freeStorageStrategy");
        //商店Vip套餐
        if (isMeltaLix(deviceSnCode, channelIndex, productId)) {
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
            // After ext= comes the JSON text holding deviceId, channelId, chargeType, lan and
            // productId; a JSONException only prints its trace.
            url += "&debug=false&unpack=true&ext=" + jsonObject;
        } else {
            // A web url gets plain query parameters, starting with ?lan= and followed by deviceId,
            // channelId, chargeType and productId.
            url += "?lan=" + ProviderLocator.getAppProvider().getAppLanguage() +
                    "&deviceId=" + deviceSnCode +
                    "&channelId=" + channelIndex +
                    "&chargeType=" + chargeType +
                    "&productId=" + productId;

        }

        return url;
    }

    /**
     * 根据云存套餐类型加载不同的banner图样式
     */
    public void bindLevelBanner() {
        // Levels are compared case-sensitively. Basic, Plus and Entry each set one banner image.
        // Starter also shows the service time description, fills it only when it is non-null, and
        // sets its own banner.
        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // A null info or any other level, such as "basic" or "Pro", changes nothing, so topImage
        // keeps what it already shows.
        if (deviceAddInfo != null && "Basic".equals(deviceAddInfo.getLevel())) { //加载ims基础版图
            topImage.setImageResource(R.drawable.imsprotect_pic_freebanner);
        } else if (deviceAddInfo != null && "Plus".equals(deviceAddInfo.getLevel())) { //加载ims plus图
            topImage.setImageResource(R.drawable.imsprotectplus_pic_freebanner);
        } else if (deviceAddInfo != null && "Entry".equals(deviceAddInfo.getLevel())) { //加载ims entry图
            topImage.setImageResource(R.drawable.imsprotectentry_pic_litebanner);
        } else if (deviceAddInfo != null && "Starter".equals(deviceAddInfo.getLevel())) { //starter的显示固定banner
            serviceTimeDescr.setVisibility(View.VISIBLE);
            if (deviceAddInfo.getServiceTimeDescr() != null) {
                serviceTimeDescr.setText(deviceAddInfo.getServiceTimeDescr());
            }
            topImage.setImageResource(R.drawable.imsprotectplus_pic_starterbanner);
        }
    }
}
