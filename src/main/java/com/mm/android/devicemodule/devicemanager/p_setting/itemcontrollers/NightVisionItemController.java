package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The night vision row of a channel with night vision modes (VCM), as the page built it: it opens the modes' sub page. */
public class NightVisionItemController<T> extends BaseItemController<T> {
    public NightVisionItemController(Fragment fragment, DHChannel channel, CacheKeys item) {
        super(fragment, item.setTargetActivity(CommonSubPageActivity.class));
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", channel);
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_NIGHT_VISION_MODE");
        item.setExtras(extras);
    }
}
