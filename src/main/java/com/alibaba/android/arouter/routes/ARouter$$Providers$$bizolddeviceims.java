/*
 * Registers OldDeviceProvider, referenced through its import rather than a qualified name, under
 * one key in the caller's provider map.
 */
package com.alibaba.android.arouter.routes;

import olddevice.OldDeviceProvider;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizolddeviceims implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group and the path prefix are both OldDeviceModule.
    providers.put("com.mm.android.unifiedapimodule.homelist.IOldDevice", a_2.a(RouteType.PROVIDER, OldDeviceProvider.class, "/OldDeviceModule/provider/OldDeviceProvider", "OldDeviceModule", null, -1, Integer.MIN_VALUE));
  }
}
