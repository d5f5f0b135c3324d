/*
 * Builds the intelligent protection row from a BasicDeviceInfo, then attaches extras that tell
 * CommonSubPageActivity which device it is for and which sub page to show.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;

import model.CacheKeys;

/** The intelligent protection row of a device whose cached refs name its awareness detector (AwarenessDetector). */
public class SmartInteligentItemController<T> extends BaseItemController<T> {
    public SmartInteligentItemController(Fragment fragment, BasicDeviceInfo device) {
        // A null device or null refs leaves the row unsupported rather than throwing.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_intelligent_protection))
                .setSupported(device != null && device.getDeviceRefs() != null && device.getDeviceRefs().contains("AwarenessDetector")).setTargetActivity(CommonSubPageActivity.class));
        Bundle extras = new Bundle();
        // With no device, the id extra is stored as null.
        extras.putString("device_id", device == null ? null : device.getDeviceId());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_INTELIGENT");
        // item is the row the base constructor built from the CacheKeys, so this must follow the
        // super call.
        item.setExtras(extras);
    }
}
