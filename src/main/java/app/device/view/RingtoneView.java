/*
 * Shows a whole RingstoneConfig and sets one ringtone flag keyed by its String name.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;

import mvp.BaseCallback;

public interface RingtoneView extends BaseCallback {
    void setRingtoneNamed(String name, boolean enabled);

    void showRingtoneConfig(RingstoneConfig config);
}
