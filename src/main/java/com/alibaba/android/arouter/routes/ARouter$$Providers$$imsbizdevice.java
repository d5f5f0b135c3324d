package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Registers the device module's navigator (DeviceApiProvider) for the interface its callers look up.
 */
public class ARouter$$Providers$$imsbizdevice implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    providers.put("app.devicehome.DeviceNavigator", a_2.a(RouteType.PROVIDER, com.mm.android.devicemodule.devicemanager.provider.DeviceApiProvider.class, "/DHDeviceModule/provider/DeviceApiProvider", "DHDeviceModule", null, -1, Integer.MIN_VALUE));
  }
}
