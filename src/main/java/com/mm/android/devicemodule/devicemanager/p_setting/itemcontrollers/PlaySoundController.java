/*
 * Builds a title-only sound row for a channel page, hidden when unsupported.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The row of the sound the channel plays (PlaySound). */
public class PlaySoundController<T> extends BaseItemController<T> {
    public PlaySoundController(Fragment fragment, DHChannel channel) {
        // Because the null check comes first, a missing channel yields an unsupported row and no
        // exception.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_play_sound)).setSupported(channel != null && channel.hasAbilityInDevice("PlaySound")));
    }
}
