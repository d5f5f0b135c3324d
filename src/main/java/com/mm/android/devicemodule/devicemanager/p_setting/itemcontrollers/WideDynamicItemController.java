/*
 * Builds the wide dynamic range row for a channel, pointing at CommonSubPageActivity with the
 * channel object and the sub page type in the row's extras.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The wide dynamic range row of a channel that offers it (WDR): its sub page. */
public class WideDynamicItemController<T> extends BaseItemController<T> {
    public WideDynamicItemController(Fragment fragment, DHChannel channel) {
        // channel must be non-null, since isShared is called on it directly.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_wide_dynamic))
                .setSupported(!channel.isShared() && channel.hasAbilityInDevice("WDR")).setTargetActivity(CommonSubPageActivity.class));
        Bundle extras = new Bundle();
        // The whole channel goes in as a Serializable, not just an id.
        extras.putSerializable("DHCHANNEL_INFO", channel);
        // CommonSubPageActivity shows this type string as its title.
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_WIDE_DYNAMIC");
        item.setExtras(extras);
    }
}
