/*
 * Callback contract for the time settings page: int mode, sync type and zone index, the zone
 * names, and the DST switch.
 */
package app.device.view;

import java.util.List;

import mvp.BaseCallback;

public interface TimeSettingView extends BaseCallback {
    void setTimeMode(int mode);

    void showZones(List<String> zones);

    void setSyncType(int syncType);

    void setTimeZoneIndex(int zoneIndex);

    void setDstEnabled(boolean enabled);
}
