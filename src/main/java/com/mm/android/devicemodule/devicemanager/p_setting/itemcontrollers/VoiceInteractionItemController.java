/*
 * Builds the voice interaction row for a device the user owns, pointing at
 * VoiceInteractionActivity, with the device id passed in the row's extras.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The voice interaction row of the owner's device that talks back (VoiceInteraction): it opens its page. */
public class VoiceInteractionItemController<T> extends BaseItemController<T> {
    public VoiceInteractionItemController(Fragment fragment, DHDevice device) {
        // The ownership check comes before the ability check, so a shared device is unsupported
        // whatever abilities it reports.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_manager_voice_interaction))
                .setSupported(!device.isTempAuthOrShared() && device.hasAbility("VoiceInteraction")).setTargetActivity(VoiceInteractionActivity.class));
        Bundle extras = new Bundle();
        // The target page reads the device id from the extra keyed device_id.
        extras.putString("device_id", device.getDeviceId());
        item.setExtras(extras);
    }
}
