/*
 * Builds the account settings screen: it binds the rows and switches, fills them from stored
 * preferences and the local config, and sends taps to sub-screens, React Native modules, dialogs
 * or the presenter. Preference keys that end in the user id keep each switch's state per account.
 * The auto-update row is filled by the presenter through showAutoUpdateInfo or
 * showAutoUpdateError, and the result of UpdateActivity can overwrite it. The cache size is summed
 * on a background thread into a shared field, then shown on the UI thread. Clearing the cache
 * resets that size, and the clear-cache tap reads the displayed text back to decide whether to
 * confirm first.
 */
package com.mm.android.mine.settings;

import dialog.DialogHelper;

import Fk.LocalConfig;

import cache.CachePaths;

import app.host.AccountManager;
import app.host.AnalyticsReporter;
import app.host.UserSession;

import app.util3.FileUtils;

import app.api.AppApi;

import app.metrics.MetricSource;

import app.subscribe.AutoUpdatePresenter;

import app.subscription.view.AutoUpdatePresenterContract;
import app.subscription.view.AutoUpdateView;

import router.Router;

import download.DownloadService;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lc.base.BaseActivity;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule;
import com.lc.lib.rn.view.RNSettingActivity;
import com.lc.lib.ui.widget.ImsSwitch;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.mine.R;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;
import com.mm.android.mine.bean.LanguageType;
import com.mm.android.mine.dialog.SingleWheelPickerRoundDialog;
import com.mm.lc.config.api.HomeListMode;
import com.mm.lc.config.api.enums.FunctionEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import storage.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import task.BackgroundTaskRunner;

import localization.LanguageSettings;

import event.BaseEvent;

/**
 * The presenter is created in initPresenter and used through mPresenter, which is null-checked
 * before every use. onClick is the single handler for the rows registered in bindView.
 */
public class SettingsActivity extends BaseActivity<AutoUpdatePresenterContract> implements AutoUpdateView {
    private TextView accountSafetyView;
    private TextView aboutView;
    private TextView decodeTypeText;
    private TextView cacheSizeText;
    private TextView customizeHomeView;
    private TextView customizeMediaView;
    private TextView darkModeView;
    private TextView deviceLogView;
    private TextView deviceUpdateText;
    private TextView experienceView;
    private TextView logoutView;
    private TextView languageText;
    private TextView permissionView;
    private TextView resetPwdView;
    private Toolbar toolbar;
    private ImageView aboutRedDot;
    private LinearLayout decodeTypeLayout;
    private LinearLayout deviceUpdateLayout;
    private RelativeLayout advertLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout clearCacheLayout;
    private View homeDiscoverView;
    private ProgressBar clearCacheProgress;
    private View rnSettingView;
    private ImsSwitch advertSwitch;
    private ImsSwitch cellularSwitch;
    private ImsSwitch videoPreviewSwitch;
    private ImsSwitch homeDiscoverSwitch;
    /**
     * Language code shown in the language row and sent to LanguageConfigActivity; the result of
     * request 1001 replaces it.
     */
    private String languageCode;
    /**
     * Auto-update state kept here so the device-update row can pass it to UpdateActivity. The
     * presenter response or the 1002 result sets it.
     */
    private String updateStatus;
    private String updateTime;
    private int updateValue;
    /**
     * Taken from the router in afterViewBind. Both refreshCacheSize and clearCache depend on it,
     * so it must be set before either runs.
     */
    private MetricSource recordManager;
    /**
     * Cache total in MB. The background task writes it and the UI thread reads it; it stays
     * unchanged if the sum throws.
     */
    private double cacheSize;

    // Size of a file or a whole directory tree, in MB.
    private double calculateDirSizeMb(File file) {
        // Recursive sum. A missing path adds 0, and so does a directory whose listFiles returns
        // null or an empty array, so unreadable subtrees are skipped quietly.
        double sum = 0.0d;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    for (File subFile : files) {
                        sum += calculateDirSizeMb(subFile);
                    }
                }
                return sum;
            } else {
                // Bytes are divided by 1024 twice, so a 3,145,728-byte file counts as 3.0 MB.
                sum = ((double) file.length()) / 1024.0d;
                return sum / 1024.0d;
            }
        }
        return sum;
    }

    @Override
    public void showAdvertPushState(boolean enabled) {
        // Stores the state under a per-user key and under a global key. For user id 42 the first
        // key is AD_PUSH_STATUS42, and both keys get the same value.
        this.advertSwitch.setChecked(enabled);
        String key = "AD_PUSH_STATUS" + UserSession.getInstance().getUserId();
        PreferenceStore.getInstance().putBoolean(key, enabled);
        PreferenceStore.getInstance().putBoolean("ADVERT_STATE", enabled);
    }

    @Override
    public void showAutoUpdateInfo(GetAutoUpdateResponse response) {
        this.updateStatus = response.enable;
        // timeQuantum is indexed by response.value, so the time text is the entry that value
        // selects.
        this.updateTime = response.timeQuantum.get(response.value);
        this.updateValue = response.value;
        // Here only an exact, case-sensitive "on" shows the time; any other value shows the
        // not-enabled text.
        if (response.enable.equals("on")) {
            this.deviceUpdateText.setText(response.timeQuantum.get(response.value));
            return;
        }
        this.deviceUpdateText.setText(R.string.me_automatic_device_upgrade_not_enabled);
    }

    @Override
    public void showAutoUpdateError() {
        this.deviceUpdateText.setText(getString(R.string.device_manager_load_failed));
    }

    @Override
    public void beforeViewBind(View rootView) {
        super.beforeViewBind(rootView);
        // Reads the language before the views are bound so that afterViewBind can show its
        // description.
        this.languageCode = LanguageSettings.getLanguageCode();
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        this.accountSafetyView = (TextView) findViewById(R.id.account_safety);
        this.darkModeView = (TextView) findViewById(R.id.dark_mode);
        this.customizeHomeView = (TextView) findViewById(R.id.me_settings_customize_home);
        this.customizeMediaView = (TextView) findViewById(R.id.me_settings_customize_media);
        this.languageLayout = (RelativeLayout) findViewById(R.id.me_settings_language);
        this.languageText = (TextView) findViewById(R.id.language_config);
        this.cellularSwitch = (ImsSwitch) findViewById(R.id.me_settings_cellular_right_icon);
        this.deviceUpdateLayout = (LinearLayout) findViewById(R.id.device_update_layout);
        this.deviceUpdateText = (TextView) findViewById(R.id.device_update_enable);
        this.decodeTypeLayout = (LinearLayout) findViewById(R.id.me_settings_decode_type);
        this.decodeTypeText = (TextView) findViewById(R.id.decode_type);
        this.resetPwdView = (TextView) findViewById(R.id.me_settings_reset_pwd);
        this.deviceLogView = (TextView) findViewById(R.id.me_settings_device_log);
        this.aboutView = (TextView) findViewById(R.id.me_settings_about);
        this.aboutRedDot = (ImageView) findViewById(R.id.iv_settings_about_red_dot);
        this.experienceView = (TextView) findViewById(R.id.me_settings_experience);
        this.permissionView = (TextView) findViewById(R.id.me_settings_permission);
        this.advertLayout = (RelativeLayout) findViewById(R.id.me_settings_advert);
        this.advertSwitch = (ImsSwitch) findViewById(R.id.me_settings_advert_icon);
        this.homeDiscoverView = findViewById(R.id.me_settings_home_discover);
        this.homeDiscoverSwitch = (ImsSwitch) findViewById(R.id.me_settings_home_discover_right_icon);
        this.clearCacheLayout = (RelativeLayout) findViewById(R.id.me_settings_clear_cache);
        this.clearCacheProgress = (ProgressBar) findViewById(R.id.me_settings_clear_cache_pb);
        this.cacheSizeText = (TextView) findViewById(R.id.me_settings_total_cache_size);
        this.rnSettingView = findViewById(R.id.me_settings_rn_setting);
        this.logoutView = (TextView) findViewById(R.id.me_settings_logout);
        this.videoPreviewSwitch = (ImsSwitch) findViewById(R.id.me_settings_video_quick_preview_right_icon);
        // The toolbar back arrow closes the screen directly and skips onBackPressed, so the
        // isUpdating check there does not apply to it.
        this.toolbar.setNavigationOnClickListener(view -> finish());
        this.accountSafetyView.setOnClickListener(this);
        this.darkModeView.setOnClickListener(this);
        this.customizeHomeView.setOnClickListener(this);
        this.customizeMediaView.setOnClickListener(this);
        this.languageLayout.setOnClickListener(this);
        this.deviceUpdateLayout.setOnClickListener(this);
        this.decodeTypeLayout.setOnClickListener(this);
        this.resetPwdView.setOnClickListener(this);
        this.deviceLogView.setOnClickListener(this);
        this.aboutView.setOnClickListener(this);
        this.experienceView.setOnClickListener(this);
        this.permissionView.setOnClickListener(this);
        // The advert switch gets a click listener instead of a checked-change listener, so the
        // presenter hears only user taps, not calls to setChecked from showAdvertPushState.
        this.advertSwitch.setOnClickListener(this);
        this.clearCacheLayout.setOnClickListener(this);
        this.logoutView.setOnClickListener(this);
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. The media customization row stays only
        // when the home list mode is custom.
        if (LocalConfig.provider.getLocalConfig().getHomeListMode2() != HomeListMode.custom) {
            this.customizeMediaView.setVisibility(8);
        }
        String value = LanguageType.getLanguageDes(this.languageCode);
        // An empty description means the code has no named language, and the row then shows the
        // follow-phone text.
        if (!TextUtils.isEmpty(value)) {
            this.languageText.setText(value);
        } else {
            this.languageText.setText(R.string.user_settings_language_follow_mobile);
        }
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back.
        boolean cellularAlways = PreferenceStore.getInstance().getBoolean("cellular_allow_always" + UserSession.getInstance().getUserId());
        this.cellularSwitch.setChecked(cellularAlways);
        this.cellularSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("cellular_allow_always" + UserSession.getInstance().getUserId(), isChecked);
            }
        });
        boolean videoQuickPreview = AnalyticsReporter.getInstance().isVideoQuickPreviewEnabled();
        this.videoPreviewSwitch.setChecked(videoQuickPreview);
        this.videoPreviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsReporter.getInstance().setVideoQuickPreviewEnabled(isChecked);
            }
        });
        // With no stored value the default is hard_decode, so a new install shows hardware
        // decoding.
        String decodeType = PreferenceStore.getInstance().getString("decode_type", "hard_decode");
        this.decodeTypeText.setText(TextUtils.equals(decodeType, "hard_decode") ? getResources().getString(R.string.user_settings_hardware_decoding) : getResources().getString(R.string.user_settings_software_decoding));
        TextView decodeTypeTitle = (TextView) findViewById(R.id.decoding_method);
        // Splits the row width by weight. A title of 6 characters or fewer gets 4 parts to the
        // value's 6, so a 4-character title takes 40% of the row; a longer title gets 6 to 4.
        if (decodeTypeTitle.getText().length() <= 6) {
            decodeTypeTitle.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 4.0f));
            this.decodeTypeText.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 6.0f));
        } else {
            decodeTypeTitle.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 6.0f));
            this.decodeTypeText.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 4.0f));
        }
        // The reset-password row is shown only when the config's isLogEnabled returns true.
        if (!LocalConfig.provider.getLocalConfig().isLogEnabled()) {
            this.resetPwdView.setVisibility(8);
        }
        refreshPrivacyRedDot();
        if (!LocalConfig.provider.getLocalConfig().isPrivacyAccepted()) {
            this.advertLayout.setVisibility(8);
        }
        this.homeDiscoverView.setVisibility(LocalConfig.provider.getLocalConfig().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery) ? 0 : 8);
        // The home discovery switch defaults to on when the user has no stored value.
        this.homeDiscoverSwitch.setChecked(PreferenceStore.getInstance().getBoolean("home_discover_enable" + UserSession.getInstance().getUserId(), true));
        this.homeDiscoverSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                PreferenceStore.getInstance().putBoolean("home_discover_enable" + UserSession.getInstance().getUserId(), isChecked));
        this.recordManager = (MetricSource) Router.getInstance().build("/MediaBizModule/provider/RecordManagerProvider").navigation();
        // Must run after recordManager is assigned on the line above, because the background sum
        // calls recordManager.getProgress.
        refreshCacheSize();
        // The React Native settings entry appears only when the isLaunchAppFromTool flag is stored
        // as true.
        if (PreferenceStore.getInstance().getBoolean("isLaunchAppFromTool", false)) {
            this.rnSettingView.setVisibility(0);
            this.rnSettingView.setOnClickListener(view -> startActivity(new Intent(getActivity(), RNSettingActivity.class)));
        } else {
            this.rnSettingView.setVisibility(8);
        }
        // The auto-update row keeps its layout text until the presenter calls back with either the
        // info or the error callback.
        if (LocalConfig.provider.getLocalConfig().isPrivacyAccepted() && this.mPresenter != null) {
            ((AutoUpdatePresenterContract) this.mPresenter).loadAutoUpdateSwitch();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mine_settings;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Passes this activity as the view, so the presenter's results arrive through the
        // AutoUpdateView callbacks.
        this.mPresenter = new AutoUpdatePresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result -1 is RESULT_OK. A cancelled or empty result leaves the language as it was.
        if (requestCode == 1001 && resultCode == -1 && data != null) {
            this.languageCode = data.getStringExtra("languageCode");
            String value = LanguageType.getLanguageDes(this.languageCode);
            if (!TextUtils.isEmpty(value)) {
                this.languageText.setText(value);
                return;
            } else {
                this.languageText.setText(R.string.user_settings_language_follow_mobile);
                return;
            }
        }
        // A result whose updateStatus is empty leaves the cached auto-update state and the row
        // text unchanged. Unlike showAutoUpdateInfo, "on" is matched here ignoring case.
        if (requestCode == 1002 && resultCode == -1) {
            String updateStatus = data.getStringExtra("updateStatus");
            String updateTime = data.getStringExtra("updateTime");
            // A missing updateValue extra reads as 0.
            int updateValue = data.getIntExtra("updateValue", 0);
            if (!TextUtils.isEmpty(updateStatus)) {
                this.updateStatus = updateStatus;
                this.updateTime = updateTime;
                this.updateValue = updateValue;
                if ("on".equalsIgnoreCase(updateStatus)) {
                    this.deviceUpdateText.setText(updateTime);
                    return;
                } else {
                    this.deviceUpdateText.setText(R.string.me_automatic_device_upgrade_not_enabled);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the presenter reports isUpdating. Back works as usual when there
        // is no presenter.
        if (this.mPresenter == null || !((AutoUpdatePresenterContract) this.mPresenter).isUpdating()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.account_safety) {
            UserSession.getInstance().openAccountSafety(false, this, 0);
        } else if (id == R.id.dark_mode) {
            startActivity(new Intent(this, DarkThemeActivity.class));
        } else if (id == R.id.me_settings_customize_home) {
            AccountManager.getInstance().openCustomizeHome(this);
        } else if (id == R.id.me_settings_customize_media) {
            startActivity(new Intent(this, MediaModelConfigActivity.class));
        } else if (id == R.id.me_settings_language) {
            Intent intent = new Intent(this, LanguageConfigActivity.class);
            intent.putExtra("languageCode", this.languageCode);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.device_update_layout) {
            Intent intent2 = new Intent(this, UpdateActivity.class);
            intent2.putExtra("updateStatus", this.updateStatus);
            intent2.putExtra("updateTime", this.updateTime);
            intent2.putExtra("updateValue", this.updateValue);
            startActivityForResult(intent2, 1002);
        } else if (id == R.id.me_settings_decode_type) {
            showDecodeTypePicker();
        } else if (id == R.id.me_settings_reset_pwd) {
            // The capture screen opens only from onGranted, so it is not opened when camera
            // permission is refused.
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, ResetPwdCaptureActivity.class));
                }
            });
        } else if (id == R.id.me_settings_device_log) {
            openRnModule("SecurityCenter", "OperateLogs", null);
        } else if (id == R.id.me_settings_about) {
            Map<String, Object> params = new HashMap<>();
            // Sends the agreed privacy version, or the fixed default when none is stored, and the
            // red-dot flag for the latest version to the about module.
            params.put("privacyVersion", PreferenceStore.getInstance().getString("privacyPolicyVersionAgreed", "20250522110413"));
            params.put("showPrivacyVersionRedDot", PreferenceStore.getInstance().getBoolean("privacyPolicyRedDot_" + PreferenceStore.getInstance().getString("privacyPolicyVersionLast"), false));
            openRnModule("about", "aboutList", params);
        } else if (id == R.id.me_settings_experience) {
            startActivity(new Intent(this, UserExperienceActivity.class));
        } else if (id == R.id.me_settings_permission) {
            startActivity(new Intent(this, PermissionSettingActivity.class));
        } else if (id == R.id.me_settings_advert_icon) {
            // Sends the switch's checked state, already toggled by the tap, to the presenter.
            if (this.mPresenter != null) {
                ((AutoUpdatePresenterContract) this.mPresenter).setAutoUpdateEnabled(this.advertSwitch.isChecked());
            }
        } else if (id == R.id.me_settings_clear_cache) {
            onClearCacheClick();
        } else if (id == R.id.me_settings_logout) {
            // With running downloads the user is warned first, and confirming that warning leads
            // on to the usual logout dialog.
            if (DownloadService.provider.getInstance().getRunningTasks().isEmpty()) {
                showLogoutDialog();
            } else {
                showDownloadQuitDialog();
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only privacy red-dot events are handled here; everything else is left to the base class.
        if ((event instanceof BusinessEvent) && BusinessEvent.PRIVACY_RED_DOT_CHANGED.equalsIgnoreCase(event.getCode())) {
            refreshPrivacyRedDot();
        }
    }

    private void showLogoutDialog() {
        ArrayList<CommonDialogBtnInfo> btnInfos = new ArrayList<>();
        btnInfos.add(CommonDialogBtnInfo.Companion.createCancelBtn(getString(R.string.common_cancel), null));
        // The confirm action calls the presenter's startUpdate. While isUpdating is true,
        // onBackPressed blocks leaving.
        btnInfos.add(CommonDialogBtnInfo.Companion.createConfirmBtn(getString(R.string.common_confirm), fragment -> {
            if (this.mPresenter != null) {
                ((AutoUpdatePresenterContract) this.mPresenter).startUpdate();
            }
            return null;
        }));
        DialogHelper.showCommonDialog(this, builder -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.device_settings_exit_tips)).setButtons(btnInfos);
            return null;
        });
    }

    private void showDownloadQuitDialog() {
        ArrayList<CommonDialogBtnInfo> btnInfos = new ArrayList<>();
        btnInfos.add(CommonDialogBtnInfo.Companion.createCancelBtn(getString(R.string.common_cancel), null));
        // Confirming does not log out at once; it opens the second confirmation from
        // showLogoutDialog.
        btnInfos.add(CommonDialogBtnInfo.Companion.createConfirmBtn(getString(R.string.download_manager_quit), fragment -> {
            showLogoutDialog();
            return null;
        }));
        DialogHelper.showCommonDialog(this, builder -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.mobile_common_download_manager_prepare_logout_cancel_running_task)).setButtons(btnInfos);
            return null;
        });
    }

    private void clearCache() {
        // Any exception skips the remaining steps, including the size reset, and is only printed.
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUtils.deleteFile(CachePaths.getExceptionCachePath());
            FileUtils.deleteFile(CachePaths.getGpsErrorLogCachePath());
            FileUtils.deleteFile(CachePaths.getLogCachePath());
            this.recordManager.stop();
            // Concatenating the double 0.0 gives the text 0.0MB, the exact string
            // onClearCacheClick checks for nothing to clear.
            this.cacheSize = 0.0d;
            this.cacheSizeText.setText(this.cacheSize + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearCacheClick() {
        // Decides from the displayed text, not from cacheSize. Because refreshCacheSize shows one
        // decimal, a total of 0.04 MB appears as 0.0MB and is cleared with no dialog.
        String cacheSizeDes = this.cacheSizeText.getText().toString();
        if (cacheSizeDes.equals("0.0MB")) {
            clearCache();
            showToast(R.string.me_setting_clear_cache_null);
            // Posts the plain string resetPhoto on the default EventBus after clearing, in both
            // the no-dialog and the confirmed path.
            EventBus.getDefault().post("resetPhoto");
            return;
        }
        ArrayList<CommonDialogBtnInfo> btnInfos = new ArrayList<>();
        btnInfos.add(CommonDialogBtnInfo.Companion.createCancelBtn(getString(R.string.common_cancel), null));
        btnInfos.add(CommonDialogBtnInfo.Companion.createConfirmBtn(getString(R.string.common_confirm), fragment -> {
            try {
                clearCache();
                EventBus.getDefault().post("resetPhoto");
            } catch (Exception e) {
                // Failures while clearing are ignored.
            }
            return null;
        }));
        DialogHelper.showCommonDialog(this, builder -> {
            builder.setTitle(getString(R.string.me_setting_clear_cache)).setMessage(getString(R.string.me_setting_clear_cache_message) + cacheSizeDes).setButtons(btnInfos);
            return null;
        });
    }

    private void showDecodeTypePicker() {
        // Index 0 is hardware and index 1 is software. That order must match the index mapping
        // used when saving on confirm.
        ArrayList<String> menuList = new ArrayList<>(Arrays.asList(new String[]{getResources().getString(R.string.user_settings_hardware_decoding), getResources().getString(R.string.user_settings_software_decoding)}));
        boolean useHardDecode = PreferenceStore.getInstance().getString("decode_type", "hard_decode").equals("hard_decode");
        // The wheel opens on the stored choice: 0 for hard_decode, and 1 for any other stored
        // value.
        SingleWheelPickerRoundDialog dialog = SingleWheelPickerRoundDialog.newInstance("", "", menuList, !useHardDecode ? 1 : 0);
        dialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = dialog.getSelectedIndex();
                SettingsActivity.this.decodeTypeText.setText(menuList.get(selectedIndex));
                // Updates the label and saves the preference together. Only index 0 maps to
                // hard_decode, and any other index saves soft_decode.
                PreferenceStore.getInstance().putString("decode_type", selectedIndex == 0 ? "hard_decode" : "soft_decode");
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "SettingsActivity");
    }

    /**
     * Delivered on the main thread, which is needed because clearCache updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event) {
        // On clearAllUserCache the cache is cleared and the user logged out, then the login page
        // opens if isLogEnabled is true and the launch page otherwise. Other strings are ignored.
        if (event.equals("clearAllUserCache")) {
            clearCache();
            AppApi.provider.getInstance().logout(this, true);
            if (LocalConfig.provider.getLocalConfig().isLogEnabled()) {
                UserSession.getInstance().openLoginPage(this, new Bundle(), null);
            } else {
                UserSession.getInstance().openLaunchPage(this, new Bundle(), null);
            }
        }
    }

    private void refreshPrivacyRedDot() {
        // The red dot's flag is keyed by the latest privacy version, so a new version string
        // starts with no flag, which reads as false and hides the dot.
        String latestPrivacyVersion = PreferenceStore.getInstance().getString("privacyPolicyVersionLast");
        this.aboutRedDot.setVisibility(!PreferenceStore.getInstance().getBoolean("privacyPolicyRedDot_" + latestPrivacyVersion, false) ? 8 : 0);
    }

    /**
     * Both callbacks dismiss the loading view, so the showLoading call below is always paired with
     * one dismissal.
     */
    private void openRnModule(String moduleKey, String productId, Map<String, Object> data) {
        StartRNHomeModule module = new StartRNHomeModule();
        module.setModuleKey(moduleKey);
        module.setProductId(productId);
        module.setDebug(false);
        module.setStatusBarStyle(0);
        Map<String, Object> extendsParam = new HashMap<>();
        // The language entry is the value of getChannelName. Caller data is merged afterwards, so
        // its keys replace language or account if they are the same.
        extendsParam.put("language", AppApi.provider.getInstance().getChannelName(this));
        extendsParam.put("account", UserSession.getInstance().getAccount());
        if (data != null) {
            extendsParam.putAll(data);
        }
        module.setExtendParam(extendsParam);
        showLoading();
        ActionHelper.doAction(this, module.getUrl(), new Callback<Object>() {
            @Override
            public void onSuccess(Object t) {
                SettingsActivity.this.dismissLoading();
            }

            @Override
            public void onFail(String error, String message) {
                SettingsActivity.this.dismissLoading();
                // Error code -1082 is not reported to the user.
                if (!"-1082".equalsIgnoreCase(error)) {
                    SettingsActivity.this.showToast(SettingsActivity.this.getString(R.string.device_manager_load_failed));
                }
            }
        });
    }

    private void refreshCacheSize() {
        // Shows the spinner in place of the size text until the background sum finishes.
        this.clearCacheProgress.setVisibility(0);
        this.cacheSizeText.setVisibility(8);
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String exceptionCacheDirPath = CachePaths.getExceptionCachePath();
                    // Each part is rounded to three decimals before summing; for example 1.23456
                    // MB becomes 1.235.
                    double imgCacheSize = ((double) Math.round(SettingsActivity.this.calculateDirSizeMb(imageCacheDir) * 1000.0d)) / 1000.0d;
                    double exceptionCacheSize = ((double) Math.round(SettingsActivity.this.calculateDirSizeMb(new File(exceptionCacheDirPath)) * 1000.0d)) / 1000.0d;
                    double gpsErrorLogCacheSize = ((double) Math.round(SettingsActivity.this.calculateDirSizeMb(new File(CachePaths.getGpsErrorLogCachePath())) * 1000.0d)) / 1000.0d;
                    // getProgress is treated as bytes and turned into MB, so 1,572,864 gives 1.5.
                    double recordSize = ((double) Math.round((((double) SettingsActivity.this.recordManager.getProgress()) / 1024.0d) / 1024.0d * 1000.0d)) / 1000.0d;
                    SettingsActivity.this.cacheSize = ((imgCacheSize + exceptionCacheSize) + gpsErrorLogCacheSize) + recordSize;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted outside the try, so the spinner is always replaced. After a failure the
                // previous cacheSize, 0.0 at first, is shown.
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.clearCacheProgress.setVisibility(8);
                        SettingsActivity.this.cacheSizeText.setVisibility(0);
                        // Shown with one decimal, so 12.345 appears as 12.3MB. onClearCacheClick
                        // compares against this text.
                        SettingsActivity.this.cacheSizeText.setText(String.format("%.1f", new Object[]{Double.valueOf(SettingsActivity.this.cacheSize)}) + "MB");
                    }
                });
            }
        });
    }
}
