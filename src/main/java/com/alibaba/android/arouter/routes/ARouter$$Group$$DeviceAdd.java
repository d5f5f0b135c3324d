package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group DeviceAdd: the add flow's entry, which the home add button and the scan pages look up.
 */
public class ARouter$$Group$$DeviceAdd implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/DeviceAdd/provider/DeviceAddProvider", a_2.a(RouteType.PROVIDER, "app.deviceadd.DeviceAddNavigator", "/DeviceAdd/provider/DeviceAddProvider", "DeviceAdd", null, -1, Integer.MIN_VALUE));
  }
}
