// Stand-in for the maker's device SDK (not served): the base of a device's short form (its id and the ids of
// the channels and accessories kept with it), which the home list's DeviceLite and a group's device lite share.
package com.lc.device.model;

import java.util.List;

public abstract class BaseDeviceLite {

    public abstract String getDeviceId();

    public abstract List<String> getChannelIdList();

    public abstract List<String> getApIdList();
}
