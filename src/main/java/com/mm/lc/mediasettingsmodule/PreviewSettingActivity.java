/*
 * Hosts one preview-setting editor at a time in the preview_setting_fragment container, choosing
 * it from the current intent's extras. init tests the flags in a fixed order, builds the matching
 * screen through a factory method that copies device, channel and product extras into it, and
 * replaces the container. Two fields record what is shown: currentFragment for play-module
 * screens, which receive back-key and activity-result calls, and legacyFragment for
 * com.lc.base.BaseFragment screens, which receive neither. onCreate runs init only on a fresh
 * start, and onNewIntent sets the new intent before rerunning init so the factories read the new
 * extras.
 */
package com.mm.lc.mediasettingsmodule;

import app.media.MediaChannel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lc.base.BaseActivity;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.NvrDevDevice;
import com.mm.lc.baseplaymodule.base.BasePlayFragment;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;
import com.mm.lc.mediasettingsmodule.talraNor.LcTalraNorEditorFragment;
import com.mm.lc.mediasettingsmodule.talraNor.LockTalraNorEditorFragment;
import com.mm.lc.mediasettingsmodule.p_crossLine.LCCrossLineEditorFragment;
import com.mm.lc.mediasettingsmodule.p_crossLine.LCIoTCrossLineEditorFragment;
import com.mm.lc.mediasettingsmodule.p_linkagevideo.LCLinkageVideoFragment;
import com.mm.lc.mediasettingsmodule.p_linkagevideo.LCLinkageVideoOverseaFragment;
import com.mm.lc.mediasettingsmodule.p_motionarea.LCMediaRemindRegionFragment;
import com.mm.lc.mediasettingsmodule.p_motionarea.LCMotionAreaSettingFragment;
import com.mm.lc.mediasettingsmodule.p_motionarea.LCMotionAreaSettingOverseaFragment;
import com.mm.lc.mediasettingsmodule.p_passengerflow.LCPassengerFlowEditorFragment;
import com.mm.lc.mediasettingsmodule.p_viewsettings.LCViewSettingsFragment;
import com.mm.lc.mediasettingsmodule.trackingarea.LcTrackingAreaFragment;
import com.mm.lc.mediasettingsmodule.trackingarea.LcTrackingAreaOverseaFragment;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import logging.AppLog;
import app.channel.cache.ChannelCache;

/**
 * 预览设置入口页面
 * Entry activity for preview setting operations.
 * Host multiple fragments based on intent flag.
 * The IS_LINKAGE_VIDEO_SETTINT decides to host LCLinkageVideoFragment/LCLinkageVideoOverseaFragment.
 * The IS_REMIND_REGION determines whether to host LCMotionAreaSettingFragment/LCMotionAreaSettingOverseaFragment.
 * The CrossLineEditor determines whether to host LCCrossLineEditorFragment.
 * The IS_REMIND_REGION_NON_PASS determines whether to host LCMediaRemindRegionFragment.
 * etc.
 */
public class PreviewSettingActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * This holds the fragment that receives back-key and activity-result calls. It is typed to the
     * play-module BasePlayFragment, unlike legacyFragment.
     */
    private BasePlayFragment currentFragment;

    /**
     * Holds the com.lc.base.BaseFragment screens built only in the helper-enabled chain (oversea
     * linkage video, motion area and tracking area). While one of these is shown, currentFragment
     * is null, so onKeyDown finishes the activity on back and onActivityResult forwards nothing.
     * init never resets this field to null.
     */
    private com.lc.base.BaseFragment legacyFragment;

    /**
     * Builds the linkage-video screen for the non-helper chain. Both factory calls pass the same
     * extras except the fourth argument, which is product_id in one and ap_id in the other. Absent
     * boolean extras default to false, so an intent carrying only device_id, channel_id and
     * linkage_info passes false for both IS_ADD_LINKAGE and IS_SMART_SENCE_LINKAGE.
     */
    private BasePlayFragment createLinkageVideoFragment() {
        // With a product_id extra the product-based factory is used
        if (getIntent().hasExtra("product_id")) {
            return LCLinkageVideoFragment.newInstanceForProduct(getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("channel_id"),
                    (LinkageInfo) getIntent().getSerializableExtra("linkage_info"),
                    getIntent().getStringExtra("product_id"),
                    getIntent().getStringExtra("be_linkage_device_id"),
                    getIntent().getBooleanExtra("IS_ADD_LINKAGE", false),
                    getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false));
        }
        return LCLinkageVideoFragment.newInstance(getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                (LinkageInfo) getIntent().getSerializableExtra("linkage_info"),
                getIntent().getStringExtra("ap_id"),
                getIntent().getStringExtra("be_linkage_device_id"),
                getIntent().getBooleanExtra("IS_ADD_LINKAGE", false),
                getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false));
    }

    /**
     * Oversea counterpart used by the helper-enabled chain; it receives no device or channel id,
     * only the linkage info, product_id or ap_id, the be-linked device id and the two boolean
     * flags.
     */
    private com.lc.base.BaseFragment createLinkageVideoOverseaFragment() {
        // With a product_id extra the product-based factory is used
        if (getIntent().hasExtra("product_id")) {
            // hasExtra only proves the key exists, so product_id may still map to null; the
            // ternary turns null or "" into "" before it is passed, while the non-oversea factory
            // passes the value through unchanged.
            return LCLinkageVideoOverseaFragment.newInstanceForProduct(
                    (LinkageInfo) getIntent().getSerializableExtra("linkage_info"),
                    TextUtils.isEmpty(getIntent().getStringExtra("product_id")) ? "" : getIntent().getStringExtra("product_id"),
                    getIntent().getStringExtra("be_linkage_device_id"),
                    getIntent().getBooleanExtra("IS_ADD_LINKAGE", false),
                    getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false));
        }
        return LCLinkageVideoOverseaFragment.newInstanceForAdd(
                (LinkageInfo) getIntent().getSerializableExtra("linkage_info"),
                getIntent().getStringExtra("ap_id"),
                getIntent().getStringExtra("be_linkage_device_id"),
                getIntent().getBooleanExtra("IS_ADD_LINKAGE", false),
                getIntent().getBooleanExtra("IS_SMART_SENCE_LINKAGE", false));
    }

    /**
     * Returns null unless both the device_id and channel_id keys are present; hasExtra does not
     * check that their values are non-null. A null result reaches the end of the non-helper chain,
     * where currentFragment is cleared and no transaction is committed.
     */
    private BasePlayFragment createMediaRemindRegionFragment() {
        if (getIntent().hasExtra("device_id")
                && getIntent().hasExtra("channel_id")) {
            LCMediaRemindRegionFragment mediaRemindRegionFragment = new LCMediaRemindRegionFragment();
            Bundle args = new Bundle();
            args.putString("device_id", getIntent().getStringExtra("device_id"));
            args.putString("channel_id", getIntent().getStringExtra("channel_id"));
            mediaRemindRegionFragment.setArguments(args);
            return mediaRemindRegionFragment;
        }
        return null;
    }

    /**
     * Reads productId in camel case, unlike the linkage and passenger-flow factories that read
     * product_id; an intent built with the other key passes null here.
     */
    private BasePlayFragment createMotionAreaSettingFragment() {
        return LCMotionAreaSettingFragment.newInstance(getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"), getIntent().getStringExtra("productId"));
    }

    /**
     * The oversea motion-area screen gets the same three extras as the non-oversea one, set
     * directly as fragment arguments under the same key names rather than through a newInstance
     * factory.
     */
    private com.lc.base.BaseFragment createMotionAreaSettingOverseaFragment() {
        LCMotionAreaSettingOverseaFragment fragment = new LCMotionAreaSettingOverseaFragment();
        Bundle args = new Bundle();
        args.putString("device_id", getIntent().getStringExtra("device_id"));
        args.putString("channel_id", getIntent().getStringExtra("channel_id"));
        args.putString("productId", getIntent().getStringExtra("productId"));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracking-area screen for the non-helper chain, reached only through the trackingArea_ flag;
     * it takes device_id, channel_id and productId.
     */
    private BasePlayFragment createTrackingAreaFragment() {
        return LcTrackingAreaFragment.newInstance(getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"), getIntent().getStringExtra("productId"));
    }

    /**
     * Oversea tracking-area screen, which the helper-enabled chain stores in legacyFragment rather
     * than committing at once.
     */
    private com.lc.base.BaseFragment createTrackingAreaOverseaFragment() {
        return LcTrackingAreaOverseaFragment.newInstance(getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("productId"));
    }

    /**
     * Picks the screen from the current intent and commits it into preview_setting_fragment with
     * replace, so at most one editor occupies the container. It relies on getIntent already
     * holding the intent to act on, which onNewIntent ensures by calling setIntent first. When
     * getIntent returns null nothing is done.
     */
    private void init() {
        // Without a matching flag the previously shown fragment is kept and shown again
        BasePlayFragment fragment = currentFragment;
        if (getIntent() != null) {
            // Two dispatch chains are chosen by the helper flag. When it is enabled, linkage video,
            // motion area and tracking area use the oversea fragments, and cross-line is keyed on
            // "crossLineDetect" instead of "CrossLineEditor". "IS_REMIND_REGION_NON_PASS" is
            // checked only in the other chain. Within each chain the first matching flag wins, so
            // reordering the branches changes which screen opens when several flags are set.
            if (ErrorHelperHolder.getInstance().isHelperEnabled()) {
                // Linkage video, motion area and tracking area only store a fragment in
                // legacyFragment here; their commit happens after the chain, at the legacyFragment
                // check.
                if (getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
                    legacyFragment = createLinkageVideoOverseaFragment();
                } else if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                    legacyFragment = createMotionAreaSettingOverseaFragment();
                } else if (getIntent().getBooleanExtra("crossLineDetect", false)) {
                    fragment = createCrossLineEditorFragment();
                    currentFragment = fragment;
                    // commitAllowingStateLoss is used because init also runs from onNewIntent,
                    // which can arrive after the activity state was saved; a plain commit would
                    // throw an IllegalStateException there.
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("AiRemindRegionEditor"))) {
                    // Any non-negative type is passed as the editor's subId, and any negative or
                    // missing value becomes -1: type 2 gives 2, an absent type reads the default
                    // -1, and type -7 also yields -1.
                    if (getIntent().getIntExtra("type", -1) >= 0) {
                        fragment = createTalraNorEditorFragment(getIntent().getStringExtra("AiRemindRegionEditor"), getIntent().getIntExtra("type", -1), getIntent().getStringExtra("identifier"));
                    } else {
                        fragment = createTalraNorEditorFragment(getIntent().getStringExtra("AiRemindRegionEditor"), -1, getIntent().getStringExtra("identifier"));
                    }
                    currentFragment = fragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("remindRegionPlayType"))) {
                    // The remindRegionPlayType value becomes the editor title, with subId fixed at
                    // -1 and the tab type fixed to crossRegion; this flag is tested only in the
                    // helper-enabled chain.
                    fragment = createTalraNorEditorFragment(getIntent().getStringExtra("remindRegionPlayType"), -1, "crossRegion");
                    currentFragment = fragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                } else if (getIntent().getBooleanExtra("trackingArea_", false)) {
                    legacyFragment = createTrackingAreaOverseaFragment();
                } else if (getIntent().getBooleanExtra("viewSettings_", false)) {
                    // The view-settings branch needs the channel record from the cache before it
                    // opens anything, so that it can finish the activity instead of showing a
                    // screen.
                    String deviceId = getIntent().getStringExtra("device_id");
                    String channelId = getIntent().getStringExtra("channel_id");
                    String productId = getIntent().getStringExtra("productId");

                    // With either id empty the activity closes without hosting a fragment;
                    // productId is not checked and may be empty when passed on.
                    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
                        AppLog.logger.log("354099", "view settings: deviceId or channelId empty");
                        finish();
                        return;
                    }
                    // The NVR info of the device supplies the parent id and parent product id used
                    // to form the channel key; when it is null both stay empty strings and
                    // getChannelUUID receives "" for them.
                    NvrDevDevice device = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId).getNvrDevInfo();
                    String parentId = "";
                    String parentProductId = "";
                    if (device != null) {
                        parentId = device.getDeviceId();
                        parentProductId = device.getProductId();
                    }
                    String channel = BasicDeviceHelper.Companion.getChannelUUID(productId, deviceId, channelId, parentProductId, parentId);

                    MediaChannel deviceChannel = ChannelCache.INSTANCE.getChannel(channel);
                    // A cached channel opens the view-settings screen whether or not its channel
                    // set is valid; the validity check only chooses which log line is written. A
                    // channel absent from the cache finishes the activity.
                    if (deviceChannel != null && deviceChannel.getChannelSet().isValid()) {
                        AppLog.logger.log("354099", "entering dual-view settings");
                        fragment = createViewSettingsFragment();
                        currentFragment = fragment;
                        getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                        return;
                    } else if (deviceChannel != null && !deviceChannel.getChannelSet().isValid()) {
                        AppLog.logger.log("354099", "entering single-view settings");
                        fragment = createViewSettingsFragment();
                        currentFragment = fragment;
                        getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                        return;
                    } else {
                        AppLog.logger.log("354099", "view settings: channel info empty");
                        finish();
                        return;
                    }
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("lock_region_editor"))) {
                    // Same type-to-subId rule as the AI remind-region editor: type 0 or above is
                    // passed as is, anything else becomes -1.
                    if (getIntent().getIntExtra("type", -1) >= 0) {
                        fragment = createLockTalraNorEditorFragment(getIntent().getStringExtra("lock_region_editor"), getIntent().getIntExtra("type", -1), getIntent().getStringExtra("identifier"));
                    } else {
                        fragment = createLockTalraNorEditorFragment(getIntent().getStringExtra("lock_region_editor"), -1, getIntent().getStringExtra("identifier"));
                    }
                    currentFragment = fragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                } else if (getIntent().getBooleanExtra("IotCrossLine", false)) {
                    // IoT cross-line is keyed on IotCrossLine and reads product_id and
                    // ALGORITHM_TYPE, unlike the crossLineDetect editor, which gets only device
                    // and channel ids.
                    fragment = createIotCrossLineEditorFragment();
                    currentFragment = fragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                } else if (getIntent().getBooleanExtra("PassengerFlow",false)) {
                    // The passenger-flow branch assigns currentFragment directly, with the same
                    // effect as the branches that go through the local variable.
                    currentFragment = createPassengerFlowEditorFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, currentFragment).commitAllowingStateLoss();
                    return;
                }
                // In this call only the linkage-video, motion-area and tracking-area flags assign
                // legacyFragment. The flags handled above return before this point.
                if (legacyFragment != null) {
                    // legacyFragment keeps its value across init calls, so a later intent that
                    // matches no flag in this chain replaces the container with the legacy screen
                    // set earlier. currentFragment is cleared so the back key goes straight to
                    // finish and activity results stop at this activity.
                    currentFragment = null;
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, legacyFragment).commitAllowingStateLoss();
                    return;
                }
            } else {
                // In this chain every screen is a BasePlayFragment and the commit happens once at
                // the end. The order differs from the helper chain: viewSettings_ is tested before
                // trackingArea_ here but after it there, so an intent carrying both flags opens
                // different screens depending on the helper flag.
                if (getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
                    fragment = createLinkageVideoFragment();
                } else if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                    fragment = createMotionAreaSettingFragment();
                } else if (getIntent().getBooleanExtra("IS_REMIND_REGION_NON_PASS", false)) {
                    // Can return null when device_id or channel_id is missing; the check after
                    // this chain then skips the commit.
                    fragment = createMediaRemindRegionFragment();
                } else if (getIntent().getBooleanExtra("CrossLineEditor", false)) {
                    fragment = createCrossLineEditorFragment();
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("AiRemindRegionEditor"))) {
                    if (getIntent().getIntExtra("type", -1) >= 0) {
                        fragment = createTalraNorEditorFragment(getIntent().getStringExtra("AiRemindRegionEditor"), getIntent().getIntExtra("type", -1), getIntent().getStringExtra("identifier"));
                    } else {
                        fragment = createTalraNorEditorFragment(getIntent().getStringExtra("AiRemindRegionEditor"), -1, getIntent().getStringExtra("identifier"));
                    }
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("lock_region_editor"))) {
                    if (getIntent().getIntExtra("type", -1) >= 0) {
                        fragment = createLockTalraNorEditorFragment(getIntent().getStringExtra("lock_region_editor"), getIntent().getIntExtra("type", -1), getIntent().getStringExtra("identifier"));
                    } else {
                        fragment = createLockTalraNorEditorFragment(getIntent().getStringExtra("lock_region_editor"), -1, getIntent().getStringExtra("identifier"));
                    }
                } else if (getIntent().getBooleanExtra("viewSettings_", false)) {
                    String deviceId = getIntent().getStringExtra("device_id");
                    String channelId = getIntent().getStringExtra("channel_id");
                    String productId = getIntent().getStringExtra("productId");

                    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
                        AppLog.logger.log("354099", "view settings: deviceId or channelId empty");
                        finish();
                        return;
                    }
                    // Same channel lookup as in the helper chain: the NVR parent ids feed
                    // getChannelUUID, and the cache decides between opening view settings and
                    // finishing.
                    NvrDevDevice device = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId).getNvrDevInfo();
                    String parentId = "";
                    String parentProductId = "";
                    if (device != null) {
                        parentId = device.getDeviceId();
                        parentProductId = device.getProductId();
                    }
                    String channel = BasicDeviceHelper.Companion.getChannelUUID(productId, deviceId, channelId, parentProductId, parentId);

                    MediaChannel deviceChannel = ChannelCache.INSTANCE.getChannel(channel);
                    if (deviceChannel != null && deviceChannel.getChannelSet().isValid()) {
                        AppLog.logger.log("354099", "entering dual-view settings");
                        fragment = createViewSettingsFragment();
                    } else if (deviceChannel != null && !deviceChannel.getChannelSet().isValid()) {
                        AppLog.logger.log("354099", "entering single-view settings");
                        fragment = createViewSettingsFragment();
                    } else {
                        AppLog.logger.log("354099", "view settings: channel info empty");
                        finish();
                        return;
                    }
                } else if (getIntent().getBooleanExtra("trackingArea_", false)) {
                    fragment = createTrackingAreaFragment();
                } else if (getIntent().getBooleanExtra("IotCrossLine", false)) {
                    fragment = createIotCrossLineEditorFragment();
                } else if (getIntent().getBooleanExtra("PassengerFlow", false)) {
                    fragment = createPassengerFlowEditorFragment();
                }
                // Assigned before the null check: a factory returning null clears currentFragment
                // and commits nothing, while an intent matching no flag leaves fragment at its
                // starting value, the previous currentFragment.
                currentFragment = fragment;
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.preview_setting_fragment, fragment).commitAllowingStateLoss();
                    return;
                }
            }
        }
    }

    /**
     * Reads product_id with an underscore where the view-settings and editor factories read
     * productId. Each missing device, channel or product id is logged and finish() is called; a
     * missing ALGORITHM_TYPE is only logged and null is handed to the fragment.
     */
    BasePlayFragment createPassengerFlowEditorFragment() {
        if (getIntent().getStringExtra("device_id") == null) {
            AppLog.logger.log("354099", "deviceId is null");
            finish();
        }
        if (getIntent().getStringExtra("channel_id") == null) {
            AppLog.logger.log("354099", "channelId is null");
            finish();
        }
        if (getIntent().getStringExtra("product_id") == null) {
            AppLog.logger.log("354099", "productId is null");
            finish();
        }
        if (getIntent().getStringExtra("ALGORITHM_TYPE") == null) {
            AppLog.logger.log("354099", "algorithm type is null");
        }
        return LCPassengerFlowEditorFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("product_id"),
                getIntent().getStringExtra("ALGORITHM_TYPE"));
    }

    /**
     * Takes the same four extras and null checks as the passenger-flow factory, differing only in
     * the fragment class it builds.
     */
    BasePlayFragment createIotCrossLineEditorFragment() {
        if (getIntent().getStringExtra("device_id") == null) {
            AppLog.logger.log("354099", "deviceId is null");
            finish();
        }
        if (getIntent().getStringExtra("channel_id") == null) {
            AppLog.logger.log("354099", "channelId is null");
            finish();
        }
        if (getIntent().getStringExtra("product_id") == null) {
            AppLog.logger.log("354099", "productId is null");
            finish();
        }
        if (getIntent().getStringExtra("ALGORITHM_TYPE") == null) {
            AppLog.logger.log("354099", "algorithm type is null");
        }
        return LCIoTCrossLineEditorFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("product_id"),
                getIntent().getStringExtra("ALGORITHM_TYPE"));
    }

    /**
     * Shared by both chains: the helper chain reaches it through crossLineDetect and the other
     * through CrossLineEditor; it needs no product id.
     */
    BasePlayFragment createCrossLineEditorFragment() {
        return LCCrossLineEditorFragment
                .newInstance(getIntent().getStringExtra("device_id"),
                        getIntent().getStringExtra("channel_id"));
    }

    /**
     * Both the dual-view and single-view paths call this; the fragment gets only the three ids,
     * not the validity result computed before the call.
     */
    BasePlayFragment createViewSettingsFragment() {
        return LCViewSettingsFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("productId"));
    }

    /**
     * Two sub ids reach the editor: the int extra subId, read here with default 0, and the subId
     * parameter, which callers derive from type (-1 when absent or negative). title and tabType
     * come from the caller, for example the AiRemindRegionEditor value and the identifier extra.
     */
    BasePlayFragment createTalraNorEditorFragment(String title, int subId, String tabType) {
        return LcTalraNorEditorFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("productId"),
                getIntent().getIntExtra("subId", 0),
                title,
                subId,
                tabType);
    }

    /**
     * Same argument layout as createTalraNorEditorFragment, building the lock variant; callers
     * pass the lock_region_editor value as the title.
     */
    BasePlayFragment createLockTalraNorEditorFragment(String title, int subId, String tabType) {
        return LockTalraNorEditorFragment.newInstance(
                getIntent().getStringExtra("device_id"),
                getIntent().getStringExtra("channel_id"),
                getIntent().getStringExtra("productId"),
                getIntent().getIntExtra("subId", 0),
                title,
                subId,
                tabType);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getRootLayoutId() {
        // Returns the same layout that onCreate sets with setContentView, which holds the
        // preview_setting_fragment container.
        return R.layout.iot_activity_preview_setting;
    }

    /**
     * Required by DefaultHardwareBackBtnHandler; it runs the base back behaviour directly and does
     * not consult currentFragment, unlike onKeyDown.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code reach the hosted fragment, and only when it is a
        // BasePlayFragment; other codes, and every result while a legacy fragment is shown, stop
        // at super.
        if (requestCode == 10086) {
            if (currentFragment != null)
                currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds preview_setting_fragment and must be in place before init commits any
        // transaction into it.
        setContentView(R.layout.iot_activity_preview_setting);
        // After recreation the fragment manager restores the hosted fragment, so init is skipped
        // to avoid adding a second one. currentFragment is then taken from the restored fragment.
        if (savedInstanceState == null)
            init();
        else if (getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment) instanceof BasePlayFragment)
            currentFragment = (BasePlayFragment) getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is offered to currentFragment first; if it returns false, or a legacy
        // fragment is shown, the activity finishes. Returning true in both cases stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                    boolean isIntercept = currentFragment.onBackPressed();
                    if (isIntercept) {
                        return true;
                    }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before init, since init and every factory read extras through
        // getIntent; without it the extras of the earlier intent would be read again.
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
