/*
 * Lets the user set a device channel's cover to either an automatic snapshot or a custom picture
 * from the camera or the album. createInstance packs the serial, channel and product ids into the
 * arguments. afterViewBind reads them back, ticks the current cover mode from the info cache and
 * builds the crop options. The auto row saves at once. The custom row opens a dialog whose choice
 * goes through selectCover and a permission request to the photo base class, and its result
 * arrives in um. saveCover calls the model with a handler that updates the cache and closes the
 * page through finishPage.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.takephoto.app.TakePhotoFragment;
import com.android.takephoto.model.CropOptions;
import com.android.takephoto.model.TImage;
import com.android.takephoto.model.e_2;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.lib.ui.widget.GDToolbar;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.views.CoverSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.popwindow.LoadingPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device.DeviceManagerModel;
import logging.AppLogger;
import app.provider.ProviderLocator;
import app.channel.cache.ChannelCache;
import handler.ReportingHandler;
import authority.ChannelRecordAuthority;

/**
 * deviceSn, channelId and productId identify the channel for every cache lookup and upload. picUrl
 * and picType start from the cache, are overwritten by a successful save, and finishPage hands
 * them back to the calling activity.
 */
public class ModifyCoverFragment extends TakePhotoFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener, CoverSelectDialog.OnCoverSelectListener {


    private String deviceSn;
    private String channelId;
    private String picUrl;
    private String picType;
    private String productId;

    private CoverSelectDialog coverDialog;
    LoadingPopWindow popWindow;

    DeviceManagerModel coverUploader;
    PopWindowFactory popWindowFactory;

    CropOptions cropOptions;

    GDToolbar toolbar;
    ConstraintLayout autoSnapshotItem, customCoverItem;
    ImageView cameraCheck;
    ImageView customCheck;


    public static ModifyCoverFragment createInstance(String deviceSn, String channelId, String productId) {
        ModifyCoverFragment fragment = new ModifyCoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SN", deviceSn);
        bundle.putString("CHANNEL_ID", channelId);
        bundle.putString("PRODUCT_ID", productId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds the channel's UUID from the product, serial and channel ids plus the parent NVR's
     * product and device ids, using empty strings when there is no NVR info. It then asks the
     * channel cache whether that channel has the cm_doorbellO2O ability. Any exception along the
     * way is printed and gives false.
     */
    private boolean isDoorbellO2OEnabled() {
        boolean isO2O = false;
        try {
            BasicDeviceInfo info = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceSn);
            String nvrProductId = info != null && info.getNvrDevInfo() != null ? info.getNvrDevInfo().getProductId() : "";
            String nvrDeviceId = info != null && info.getNvrDevInfo() != null ? info.getNvrDevInfo().getDeviceId() : "";
            String uuid = BasicDeviceHelper.Companion.getChannelUUID(productId, deviceSn, channelId, nvrProductId, nvrDeviceId);
            isO2O = ChannelCache.INSTANCE.getChannel(uuid).getAbilityInfo().hasAbility("cm_doorbellO2O");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (isO2O) {
            return true;
        }
        return false;
    }

    /**
     * Success needs msg.what == 1 and a non-null String in msg.obj, which becomes the new picUrl.
     * Any other reply shows the save-failed toast and keeps the page open. The picUrl argument is
     * the empty string in auto mode and a local image path in custom mode.
     */
    @SuppressLint("HandlerLeak")
    private void saveCover(String picUrl, final String picType) {
        showCoverPopWindow();
        ReportingHandler handler = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // The reply can arrive after the fragment is detached, when there is no activity
                // to show toasts on, so it is dropped.
                if (!ModifyCoverFragment.this.isAdded() || ModifyCoverFragment.this.getActivity() == null) {
                    return;
                }

                dismissPopWindow();

                AppLogger.log("modifyCoverAsync-msg.what: " + msg.what);
                if (msg.what == 1) {
                    ModifyCoverFragment.this.picUrl = (String) msg.obj;
                    if (ModifyCoverFragment.this.picUrl != null) {
                        ModifyCoverFragment.this.picType = picType;
                        // When isDevicePowerOn reports true, the cached channel's cover type and
                        // URL are updated and the toast says the setting applies once the device
                        // is online. Otherwise only the saved toast is shown.
                        if (isDevicePowerOn()) {
                            DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSn, channelId);
                            dhChannel.setPicType(picType);
                            ProviderLocator.getDeviceCacheManager().updateChannelCover(dhChannel.getDeviceId(), dhChannel.getChannelId(), picType, ModifyCoverFragment.this.picUrl);
                            ModifyCoverFragment.this.showToast(R.string.device_setting_takes_effect_after_online);
                        } else {
                            Toast.makeText(ModifyCoverFragment.this.getActivity(), ModifyCoverFragment.this.getText(R.string.common_saved), Toast.LENGTH_SHORT).show();
                        }

                        // The page closes only after a successful save.
                        finishPage();
                    } else {
                        Toast.makeText(ModifyCoverFragment.this.getActivity(), ModifyCoverFragment.this.getText(R.string.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ModifyCoverFragment.this.getActivity(), ModifyCoverFragment.this.getText(R.string.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                }

            }
        };
        coverUploader.modifyChannelCover(this.deviceSn, this.channelId, this.productId, picUrl, picType, handler);
    }


    /**
     * Looks up the channel and then its owning device in the device cache, and returns what
     * ChannelRecordAuthority.isDormant reports for that device's power status. Returns false when
     * either lookup finds nothing.
     */
    private boolean isDevicePowerOn() {
        boolean isOnline = false;
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSn, channelId);
        if (dhChannel != null) {
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
            if (dhDevice != null) {
                isOnline = ChannelRecordAuthority.isDormant(dhDevice.getPowerStatus());
            }
        }
        return isOnline;
    }

    /**
     * Dismissing any earlier window first keeps at most one loading window alive; the new one is
     * anchored to the toolbar.
     */
    private void showCoverPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
        }

        popWindow = (LoadingPopWindow) popWindowFactory.createLoadingPopWindow(getActivity(), toolbar);
    }

    private void dismissPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Uploads the compressed file when one was produced and the original path otherwise, always in
     * custom cover mode.
     */
    @Override
    public void um(e_2 result) {
        super.um(result);
        TImage image = result.a();
        saveCover(image.isCompressed() ? image.getCompressPath() : image.getOriginalPath(), DHChannel.CoverMode.custom.name());
    }

    @Override
    public void onTitleClick(int fromKey) {
        if (fromKey == 0) {
            finishPage();
        }
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        coverUploader = new DeviceManagerModel();
        popWindowFactory = new PopWindowFactory();
        cropOptions = new CropOptions.a_2().b(16).c(9).d(480).e(270).a();
        if (getArguments() != null) {
            productId = getArguments().getString("PRODUCT_ID");
            deviceSn = getArguments().getString("DEVICE_SN");
            channelId = getArguments().getString("CHANNEL_ID");

            picUrl = BasicInfoCacheManager.INSTANCE.getPicUrl(productId, deviceSn, channelId);
            picType = BasicInfoCacheManager.INSTANCE.getPicType(productId, deviceSn, channelId);
            if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(picType)) {
                cameraCheck.setSelected(true);
                customCheck.setSelected(false);
            } else {
                cameraCheck.setSelected(false);
                customCheck.setSelected(true);
            }

            customCheck.setEnabled(false);
            cameraCheck.setEnabled(false);
        }

        // Doorbell O2O channels crop the cover to 4:3 instead of 16:9
        boolean isO2O = isDoorbellO2OEnabled();
        // For an O2O channel the values passed are 4, 3, 480 and 360, otherwise 16, 9, 480 and
        // 270. Note that 480/360 is 4:3 and 480/270 is 16:9, so the last pair keeps the same ratio
        // as the first.
        int ratioX = isO2O ? 4 : 16;
        int ratioY = isO2O ? 3 : 9;
        int frameHeight = isO2O ? 360 : 270;

        // selectCover passes this field on, so both picker paths use the ratio chosen here.
        cropOptions = new CropOptions.a_2().b(ratioX).c(ratioY).d(480).e(frameHeight).a();
    }


    @Nullable
    @Override
    public View aw(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.aw(inflater, container, savedInstanceState);
    }

    @Override
    public void beforeViewBind(View rootView) {
        super.beforeViewBind(rootView);
        initView(rootView);
        initData();
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        toolbar = (GDToolbar) rootView.findViewById(R.id.title);
        toolbar.setToolBarTitle(R.string.user_settings_customize_view_cover);
        toolbar.setTitleColor(getResources().getColor(R.color.c40));
        toolbar.setOnBackClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finishPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        autoSnapshotItem = (ConstraintLayout) rootView.findViewById(R.id.auto_snapshot_item);
        autoSnapshotItem.setOnClickListener(this);

        customCoverItem = (ConstraintLayout) rootView.findViewById(R.id.custom_cover_item);
        customCoverItem.setOnClickListener(this);

        cameraCheck = (ImageView) rootView.findViewById(R.id.rb_check_camera);
        customCheck = (ImageView) rootView.findViewById(R.id.rb_check_custom);

        coverDialog = new CoverSelectDialog(requireContext(), this);
    }

    /**
     * Does nothing when the app token is empty. The token and cropOptions reach the photo base
     * class only from the grant callback. The album path is skipped when the fragment has no
     * activity.
     */
    public void selectCover(DeviceConstant.CoverType type) {
        final String token = ProviderLocator.getAppProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            switch (type) {
                case PHOTOGRAPH:
                    PermissionUtils.requestPermissions(ModifyCoverFragment.this, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ModifyCoverFragment.this.ow().c(token, cropOptions);
                        }
                    });


                    break;
                case PHOTOALBUM:
                    if (getActivity() != null) {
                        PermissionUtils.requestAlbumPermission(getActivity(), new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                ModifyCoverFragment.this.ow().a(token, cropOptions);
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_modify_cover_new;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The auto row saves immediately with an empty URL. The custom row only opens the dialog,
        // so saving waits for the photo result in um.
        if (v == autoSnapshotItem) {
            saveCover("", DHChannel.CoverMode.auto.name());
        } else if (v == customCoverItem) {
            coverDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onTakePhoto() {
        selectCover(DeviceConstant.CoverType.PHOTOGRAPH);
        coverDialog.dismiss();
    }

    @Override
    public void onSelectAlbum() {
        selectCover(DeviceConstant.CoverType.PHOTOALBUM);
        coverDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverUploader != null) {
            coverUploader.unInit();
            coverUploader = null;
        }
        dismissPopWindow();
        popWindow = null;
    }

    /**
     * When the back stack is non-empty and the activity is not finishing, only the fragment is
     * popped and no result is set. Otherwise the activity finishes, with RESULT_OK and the picUrl
     * and picType extras only when picUrl is non-empty. Example: as the sole fragment after a save
     * that returned a URL, the back stack count is 0, so the caller gets both extras.
     */
    private void finishPage() {
        if (getFragmentManager() != null && getActivity() != null) {
            if (!getActivity().isFinishing() && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                if (!TextUtils.isEmpty(picUrl)) {
                    Bundle bundleBack = new Bundle();
                    bundleBack.putString("picUrl", picUrl);
                    bundleBack.putString("picType", picType);

                    Intent data = new Intent();
                    data.putExtras(bundleBack);
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                getActivity().finish();
            }
        }
    }

}
