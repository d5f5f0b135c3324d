package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group DeviceDataModule: the device cache manager, which the settings pages and the device module look up.
 */
public class ARouter$$Group$$DeviceDataModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/DeviceDataModule/provider/DeviceCacheManager", a_2.a(RouteType.PROVIDER, "app.device3.DeviceServiceImpl", "/DeviceDataModule/provider/DeviceCacheManager", "DeviceDataModule", null, -1, Integer.MIN_VALUE));
  }
}
