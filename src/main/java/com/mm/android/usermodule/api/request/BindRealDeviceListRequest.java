/*
 * Serializable paging request: limit is a String, offset an int.
 */
package com.mm.android.usermodule.api.request;

import java.io.Serializable;

public class BindRealDeviceListRequest implements Serializable {
    public String limit;
    public int offset;
}
