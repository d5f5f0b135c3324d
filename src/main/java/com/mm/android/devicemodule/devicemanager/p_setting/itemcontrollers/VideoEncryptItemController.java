/*
 * Builds the video encryption row, which opens VideoEncryptionActivity and passes it the device id
 * through the row's extras.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The video encryption row: it opens the device's video encryption page. */
public class VideoEncryptItemController extends BaseItemController {
    public VideoEncryptItemController(Fragment fragment, DHDevice device) {
        // There is no ability check, so any device that is not temporarily authorized or shared
        // gets the row.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_settings_video_encrypt))
                .setSupported(!device.isTempAuthOrShared()).setTargetActivity(VideoEncryptionActivity.class));
        Bundle extras = new Bundle();
        // device must be non-null; the lines above already dereference it.
        extras.putString("device_id", device.getDeviceId());
        item.setExtras(extras);
    }
}
