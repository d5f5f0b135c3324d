/*
 * Serializable page of bound devices. deviceList holds this page's entries, each with an id, a
 * name, an icon and a product id. hasNextPage reports whether more remain.
 */
package com.mm.android.usermodule.api.response;

import java.io.Serializable;
import java.util.List;

public class BindRealDeviceListResponse implements Serializable {
    public List<BindRealDeviceInfo> deviceList;
    public boolean hasNextPage;

    public static class BindRealDeviceInfo implements Serializable {
        public String deviceId;
        public String deviceName;
        public String icon;
        public String productId;
    }
}
