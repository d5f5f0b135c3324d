/*
 * Shows a tools menu whose items open a temporary device share, LAN preview, a Wi‑Fi check screen,
 * a cellular data recharge page, and two device log upload screens. initItemViews sets each item's
 * title, click handler and starting visibility, and onClick routes taps by view id. Some items
 * appear only when conditions hold: LAN preview needs log support enabled, the recharge item needs
 * an inlet entry that is marked to show while VAS is enabled, and the two log items stay hidden
 * until HiddenItemUnlockListener counts five taps on the title bar. The log screens open only
 * through the storage permission request, which calls back into the upload methods.
 */
package com.mm.android.mine.settings;

import app.host.UserSession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.storagepermission.StoragePermissions;

import client.ClientParams;

import com.google.android.material.appbar.AppBarLayout;
import com.lc.base.ui.LCActivity;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt;
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule;
import com.mm.android.mine.R;
import com.mm.android.mine.entity.ClientLogFileInfo;
import com.mm.android.mine.widget.MineCommonItem;
import com.mm.lc.vasapi.entity.VasInletInfo;
import com.mm.lc.vasapi.enums.VasInletName;

import Fk.LocalConfig;

import kotlin.Unit;

import lan.LanPreviewService;

import router.Router;

import screen.ScreenUtils;

import vas.VasConfigManager;

/**
 * Holds the two log items and the tap counter shared between initItemViews and
 * HiddenItemUnlockListener, plus the inlet info that onClick reads for the recharge link.
 */
public class ToolsActivity extends LCActivity implements View.OnClickListener {

    private MineCommonItem addingLogItem;
    private MineCommonItem offlineLogItem;
    /**
     * Counts title bar taps toward unlocking the log items; the listener resets it to 0 once the
     * items are revealed or already shown.
     */
    private int clickCount = 0;

    /**
     * Set in initItemViews; stays null when no inlet is configured, and onClick then ignores taps
     * on the recharge item.
     */
    private VasInletInfo vasInletInfo  = null;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        initItemViews();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // One listener instance serves both the app bar and the toolbar, so taps on either add to
        // the same count.
        HiddenItemUnlockListener listener = new HiddenItemUnlockListener();
        AppBarLayout titleLayout = (AppBarLayout) findViewById(R.id.title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleLayout.setOnClickListener(listener);
        toolbar.setOnClickListener(listener);
        toolbar.setNavigationOnClickListener(this::onBackClick);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.me_tools_layout;
    }

    /**
     * Builds a React Native module request from a module key and product id, with debug off and
     * the current language and account as extra parameters, then dispatches its URL. Loading is
     * dismissed in both the success and the failure callback, so the spinner clears whichever way
     * the action ends.
     */
    private void startRnModule(String moduleKey,String productId){
        StartRNHomeModule startRNHomeModule = new StartRNHomeModule();
        startRNHomeModule.setModuleKey(moduleKey);
        startRNHomeModule.setProductId(productId);
        startRNHomeModule.setDebug(false);
        BaseStartRNExt baseStartRNExt = new BaseStartRNExt();
        baseStartRNExt.setLanguage(ClientParams.getLanguage());
        baseStartRNExt.setAccount(UserSession.getInstance().getAccount());
        startRNHomeModule.setExtendParam(baseStartRNExt);
        showLoading();
        ActionHelper.doAction(ToolsActivity.this, startRNHomeModule.getUrl(), new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
            }
        });

    }
    /**
     * Must run before any title bar tap, because HiddenItemUnlockListener reads offlineLogItem and
     * addingLogItem, which are first assigned here.
     */
    private void initItemViews() {
        MineCommonItem itemTempRequest = (MineCommonItem) findViewById(R.id.temp_auth_device_invite_item);
        itemTempRequest.setTitle(R.string.user_tool_temporary_share);
        itemTempRequest.setOnClickListener(this);

        MineCommonItem itemP2PDeviceSearch = (MineCommonItem) findViewById(R.id.p2p_device_search_item);
        itemP2PDeviceSearch.setTitle(R.string.mobile_common_lan_preview);
        itemP2PDeviceSearch.setOnClickListener(this);
        itemP2PDeviceSearch.setVisibility(LocalConfig.Companion.getProvider().isLogEnabled() ? View.VISIBLE : View.GONE);

        MineCommonItem wifiCheckItem = (MineCommonItem) findViewById(R.id.wifi_check_item);
        wifiCheckItem.setTitle(R.string.mobile_common_wifi_check_tool);
        wifiCheckItem.setOnClickListener(this);

        MineCommonItem itemNetworkCardStrategyTool = (MineCommonItem) findViewById(R.id.network_card_strategy_tool);
        // Starts hidden and becomes visible below only when all three checks pass: the inlet info
        // is non-null, getShow is true and VAS is enabled.
        itemNetworkCardStrategyTool.setVisibility(View.GONE);
        itemNetworkCardStrategyTool.setTitle(R.string.me_tool_cellular_data_recharge);
        itemNetworkCardStrategyTool.setOnClickListener(this);

        vasInletInfo = VasConfigManager.Companion.getInstance().getInletInfo(VasInletName.networkCardStrategyInlet);
        if(vasInletInfo!=null&& vasInletInfo.getShow()){
            if(VasConfigManager.Companion.getInstance().isVasEnabled()){
                itemNetworkCardStrategyTool.setVisibility(View.VISIBLE);
            }

        }

        // DeviceLog
        offlineLogItem = (MineCommonItem) findViewById(R.id.device_offline_logs_item);
        // Both log items start GONE; only HiddenItemUnlockListener makes them visible.
        offlineLogItem.setVisibility(View.GONE);
        offlineLogItem.setTitle(R.string.me_offline_detection_tool);
        offlineLogItem.setOnClickListener(this);
        addingLogItem = (MineCommonItem) findViewById(R.id.device_adding_logs_item);
        addingLogItem.setVisibility(View.GONE);
        addingLogItem.setTitle(R.string.me_distribution_network_detection_tools);
        addingLogItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that ScreenUtils counts as too fast, so a double tap does not open the same
        // screen or loading dialog twice.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.temp_auth_device_invite_item) {
            startRnModule("deviceShare","TemporaryShare");
        } else if (id == R.id.p2p_device_search_item) {
            LanPreviewService.Companion.getInstance().openLanPreview(this, false);
        } else if (id == R.id.wifi_check_item) {
            // WIFI檢測工具
            Router.getInstance().build("/WifiCheckModule/activity/WifiCheckActivity").navigation(this);
        }else if (id == R.id.network_card_strategy_tool) {
            //物聯網卡套餐
            if(vasInletInfo!=null&&!TextUtils.isEmpty(vasInletInfo.getCloudUrl())){
                // Uses the same loading pattern as startRnModule: loading is dismissed on success
                // and on failure alike.
                showLoading();
                ActionHelper.doAction(ToolsActivity.this,vasInletInfo.getCloudUrl(), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        dismissLoading();
                    }
                });
            }
        } else if (id == R.id.device_offline_logs_item) {
            // Each log screen opens only through the permission callback, so the upload methods
            // below run only when the permission helper calls them.
            StoragePermissions.requestStoragePermission(this, this::uploadOfflineDeviceLog);
        } else if (id == R.id.device_adding_logs_item) {
            StoragePermissions.requestStoragePermission(this,this::uploadAddingDeviceLog);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Declared with a Unit return so it can be passed as this::uploadOfflineDeviceLog to
     * requestStoragePermission. Unlike uploadAddingDeviceLog, it also sets IS_COLLECT_DEVICE_LOG
     * to true; both send the function id as the enum constant's name.
     */
    private Unit uploadOfflineDeviceLog() {
        Bundle extras = new Bundle();
        extras.putBoolean("IS_COLLECT_DEVICE_LOG", true);
        extras.putString("COLLECT_DEVICE_LOG_FUNCTION_ID", ClientLogFileInfo.FunctionId.OfflineDeviceLog.name());

        Router.getInstance().build("/DeviceLogModule/activity/UploadDeviceLogActivity")
                .with(extras)
                .navigation(this);

        return null;
    }

    private Unit uploadAddingDeviceLog() {
        Bundle extras = new Bundle();
        // Pass functionId only
        extras.putString("COLLECT_DEVICE_LOG_FUNCTION_ID", ClientLogFileInfo.FunctionId.AddingDeviceLog.name());

        Router.getInstance().build("/DeviceLogModule/activity/UploadDeviceLogActivity")
                .with(extras)
                .navigation(this);

        return null;
    }

    /**
     * Shows the hidden device log items after five taps on the title bar.
     */
    class HiddenItemUnlockListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps do nothing unless log support is enabled, the same flag that controls the LAN
            // preview item.
            if (!LocalConfig.Companion.getProvider().isLogEnabled()) {
                return;
            }

            // isShown is true only when the item and all its ancestors are visible; once it is,
            // further taps only reset the counter and never count toward a new unlock.
            if (offlineLogItem.isShown()) {
                clickCount = 0;
                return;
            }

            clickCount++;

            // Example: taps one to four raise clickCount to 4; the fifth makes it 5, resets it to
            // 0 and shows both log items together.
            if (clickCount >= 5) {
                clickCount = 0;
                offlineLogItem.setVisibility(View.VISIBLE);
                addingLogItem.setVisibility(View.VISIBLE);
            }
        }
    }
}
