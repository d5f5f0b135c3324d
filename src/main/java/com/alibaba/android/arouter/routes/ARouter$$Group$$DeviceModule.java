package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group DeviceModule: the device detail provider (the device delete and storage checks).
 */
public class ARouter$$Group$$DeviceModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/DeviceModule/provider/DeviceDetailHomeProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.devicemodule.devicemanager.provider.DeviceDeleteProvider", "/DeviceModule/provider/DeviceDetailHomeProvider", "DeviceModule", null, -1, Integer.MIN_VALUE));
  }
}
