/*
 * Turns the choices made in the delete dialog into the two channel flags on the fragment's
 * presenter. The dialog is opened by DeleteClickListener.confirmDelete.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ChannelHolderView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;

import java.util.List;

import authority.ChannelRecordAuthority;

class DeleteCheckCallback implements DeviceUtils.CheckCallback {
    final DeleteClickListener listener;
    DeleteCheckCallback(DeleteClickListener pListener) {
        listener = pListener;
    }

    @Override
    public void onCheckResult(List<String> pResultList) {
        boolean deleteCloud = pResultList.contains(listener.fragment.getString(R.string.common_share_device_delete_cloud_recordings));
        // Sub-service deletion is forced on when ChannelRecordAuthority.isServiceReleaseRequired
        // holds for the device, even if the auto-renew option was left unchecked. Cloud deletion
        // follows the checkbox only.
        boolean deleteSubService = pResultList.contains(listener.fragment.getString(R.string.device_setting_delete_device_disable_auto_renew)) || ChannelRecordAuthority.isServiceReleaseRequired(((ChannelHolderView) listener.fragment.presenter).getDevice());
        ((ChannelHolderView) listener.fragment.presenter).setChannelFlags(deleteCloud, deleteSubService);
    }

    /**
     * Toggling a checkbox changes nothing; only the final list passed to onCheckResult matters.
     */
    @Override
    public void onStateChanged(boolean pIsChecked) {

    }
}
