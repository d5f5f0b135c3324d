// Stand-in for the maker's device SDK (not served): what names one device, channel or access point.
package com.lc.device.model;

public interface IDeviceId {

    String getDeviceId();

    String getApId();

    int getChannelId();

    default String getProductId() {
        return "";
    }
}
