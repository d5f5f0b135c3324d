/*
 * Handles taps on the delete button of the no-channel settings screen. onClick runs handleClick
 * first and then tags the tap for analytics. An offline device first gets an offline dialog, whose
 * retry path re-enters confirmDelete through DeleteDialogCallback; any other device goes straight
 * to confirmDelete. confirmDelete sends temporary, shared and family-manager devices to the
 * fragment's remove menu. For other devices it builds a warning from the VIP channel's service
 * state, adds a storage note, and opens the delete dialog, whose choices come back through
 * DeleteCheckCallback. The fragment's presenter is cast to ChannelHolderView on every use.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ChannelHolderView;

import android.view.View;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.views.OfflineDeviceDialog;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import authority.ChannelRecordAuthority;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Package-visible because DeleteCheckCallback and DeleteDialogCallback reach the fragment and
     * its presenter through this listener.
     */
    final DeviceNoChannelSettingFragment fragment;
    /**
     * The button that was wired up; onClick checks it for null before setting the analytics view
     * id.
     */
    final View view;
    DeleteClickListener(DeviceNoChannelSettingFragment pFragment, View pView) {
        fragment = pFragment;
        view = pView;
    }

    /**
     * Entered from handleClick for devices that are not offline, and from
     * DeleteDialogCallback.onRetry after the offline dialog.
     */
    void confirmDelete(){
        // These devices skip the warning text and delete dialog entirely; the early return keeps
        // the code below from running.
        if (((ChannelHolderView) fragment.presenter).getDevice().isTempAuthOrShared() || ((ChannelHolderView) fragment.presenter).getDevice().isFamilyManager()) {
            DeviceNoChannelSettingFragment.doRemoveDevice(fragment);
            return;
        }
        // the last channel with a VIP strategy service decides the tip
        DHChannel vipChannel = null;
        // Every matching channel overwrites the previous one, so the last channel with the
        // meltaLix VAS type wins. Null channels and channels without VAS rights are skipped; with
        // none found, vipChannel stays null and the generic message is used.
        for(DHChannel channel : ((ChannelHolderView) fragment.presenter).getDevice().getChannels()){
            if(channel != null && channel.getVasRights() != null
                    && VasRight.VasType.meltaLix.name().equals(channel.getVasRights().getSupportVasType())){
                vipChannel = channel;
            }
        }
        boolean calReleaseConnection = false;
        String message;
        if (vipChannel != null && vipChannel.getVasRights() != null
                && VasRight.VasType.meltaLix.name().equals(vipChannel.getVasRights().getSupportVasType())) {
            // When no release is required, the message follows the service status. A status other
            // than "using" or "soonExpire" (case-insensitive) gives the no-use text. Otherwise
            // auto-renew "on" with isBindByOthers "false" gives the auto-renew tip, "off" with
            // "false" gives the not-auto-renew tip, and anything else gives no-use.
            if (!ChannelRecordAuthority.isServiceReleaseRequired(((ChannelHolderView) fragment.presenter).getDevice())) {
                if (!"using".equalsIgnoreCase(vipChannel.getVasRights().getVasCurrentStatus())
                        && !"soonExpire".equalsIgnoreCase(vipChannel.getVasRights().getVasCurrentStatus())) {
                    message = fragment.getString(R.string.device_manager_delete_device_no_use);
                } else if ("on".equals(vipChannel.getVasRights().getAutoRenewalStatus())
                        && vipChannel.getVasRights().isBindByOthers().equals("false")) {
                    message = fragment.getString(R.string.device_setting_delete_device_auto_renew_tip);
                }else if("off".equals(vipChannel.getVasRights().getAutoRenewalStatus())
                        && vipChannel.getVasRights().isBindByOthers().equals("false")) {
                    message = fragment.getString(R.string.device_setting_delete_device_not_auto_renew_tip);
                } else {
                    message = fragment.getString(R.string.device_manager_delete_device_no_use);
                }
                // This is decided apart from the status check above. For example, status "expired"
                // with renewal "on" and isBindByOthers "false" shows the no-use text but still
                // sets calReleaseConnection to true.
                if ("on".equals(vipChannel.getVasRights().getAutoRenewalStatus())
                        && vipChannel.getVasRights().isBindByOthers().equals("false")) {
                    calReleaseConnection = true;
                }
            }else{
                // A required release always uses the generic text and always asks for the
                // connection to be released.
                message = fragment.getString(R.string.device_manager_delete_device_no_use);
                calReleaseConnection = true;
            }
        } else {
            message = fragment.getString(R.string.device_manager_delete_device_no_use);
        }
        // The cached basic info may be absent; a null result simply leaves the message without the
        // storage note.
        BasicDeviceInfo device = BasicInfoCacheManager.INSTANCE.getBasicDevice("",((ChannelHolderView) fragment.presenter).getDevice().getDeviceId());
        // Any one of the three storage refs is enough to append the note on a new line.
        if (device != null && (device.getDeviceRefs().contains("std_multiStorageCaps") || device.getDeviceRefs().contains("StorageCapacity") || device.getDeviceRefs().contains("std_emmc_storage"))) {
            message += "\n" + fragment.getString(R.string.device_setting_delete_bullet_copywriting);
        }
        // The dialog receives the presenter's channel-active state, the release decision computed
        // above, and a callback bound to this listener so the checkbox results reach the
        // presenter.
        DeviceUtils.showDeleteDialog(((ChannelHolderView) fragment.presenter).getDevice(), ((ChannelHolderView) fragment.presenter).isChannelActive(), false, calReleaseConnection, true, new DeleteCheckCallback(this), fragment.getHostActivity(), message);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The click is handled before tracking, so the tap is tracked whether the offline dialog
        // or the delete flow follows.
        handleClick();
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view, "device_no_channel_setting_delete_btn");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleClick(){
        DHDevice device = ((ChannelHolderView) fragment.presenter).getDevice();
        boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
        if (isOffline || device.hasAbility("WLAN")) {
            if (isOffline) {  // 设备离线,添加设备删除删除dialog
                // Retry in this dialog continues to confirmDelete and ignore disables the channel.
                // The return stops confirmDelete from also running now.
                OfflineDeviceDialog offlineDeviceDialog = new OfflineDeviceDialog(
                        new DeleteDialogCallback(this), fragment.getContext());
                offlineDeviceDialog.show();
                return;
            }
        }

        confirmDelete();
    }
}
