/*
 * Builds the audio encoding row with a title and a hint. A tap goes through
 * BaseItemController.onClick to CommonSubPageActivity, with the channel and the sub page type in
 * the extras.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The audio encoding row of a channel that can change it (AudioEncodeControl): its sub page. */
public class AudioEncodeItemController<T> extends BaseItemController<T> {
    public AudioEncodeItemController(Fragment fragment, DHChannel channel) {
        // The shared check comes first, so a shared channel hides the row whatever its device's
        // abilities are.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_audio_encode))
                .setHint(fragment.getString(R.string.device_manager_audio_encode_control_new_ctip))
                .setSupported(!channel.isShared() && channel.hasAbilityInDevice("AudioEncodeControl")).setTargetActivity(CommonSubPageActivity.class));
        // The extras are built only after super returns, because the protected item field is
        // assigned there; onClick later copies them into the intent.
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", channel);
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_AUDIO_ENCODE");
        item.setExtras(extras);
    }
}
