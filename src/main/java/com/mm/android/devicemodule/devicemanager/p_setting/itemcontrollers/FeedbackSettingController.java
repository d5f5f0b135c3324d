/*
 * Builds a title-only feedback row for a device page; inflate shows it only while its support flag
 * holds.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The device feedback row of a device that takes feedback (Feedback). */
public class FeedbackSettingController<T> extends BaseItemController<T> {
    public FeedbackSettingController(Fragment fragment, DHDevice device) {
        // The null check short-circuits before hasAbility, so a null device hides the row rather
        // than throwing.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_feedback)).setSupported(device != null && device.hasAbility("Feedback")));
    }
}
