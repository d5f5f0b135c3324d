/*
 * Builds a title-only row for a channel page; inflate lays it out only while it is supported.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The infrared light row of a channel with infrared lights (InfraredLight). */
public class PlayReportHelper<T> extends BaseItemController<T> {
    public PlayReportHelper(Fragment fragment, DHChannel channel) {
        // The null check short-circuits, so a null channel hides the row instead of throwing.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_infrared_light)).setSupported(channel != null && channel.hasAbilityInDevice("InfraredLight")));
    }
}
