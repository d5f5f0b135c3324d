/*
 * Builds the view settings row. BaseItemController.onClick turns it into an intent for
 * PreviewSettingActivity that carries the channel's device id, channel id and product id, plus the
 * viewSettings_ flag set to true.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.lc.mediasettingsmodule.PreviewSettingActivity;

import model.CacheKeys;

/** The view settings row of the channel's owner: it opens the preview settings page at the channel's view settings. */
public class PreviewItemController<T> extends BaseItemController<T> {
    public PreviewItemController(Fragment fragment, DHChannel channel) {
        // Channels that are temporarily authorized or shared hide the row.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_view_settings))
                .setSupported(!channel.isTempAuthOrShared()).setTargetActivity(PreviewSettingActivity.class));
        // The extras are filled only after super returns, because item is assigned there; onClick
        // copies them into the intent only when the row is enabled and not read-only.
        Bundle extras = new Bundle();
        extras.putString("device_id", channel.getDeviceId());
        extras.putString("channel_id", channel.getChannelId());
        extras.putString("productId", channel.getProductId());
        extras.putBoolean("viewSettings_", true);
        item.setExtras(extras);
    }
}
