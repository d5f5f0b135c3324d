/*
 * Puts the one page entry of the DeviceAddModule group into the route table; the root loader maps
 * that group key to this class.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group DeviceAddModule: the add flow's host page.
 */
public class ARouter$$Group$$DeviceAddModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/DeviceAddModule/activity/DeviceAddActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.deviceaddmodule.DeviceAddActivity", "/DeviceAddModule/activity/DeviceAddActivity", "DeviceAddModule", null, -1, Integer.MIN_VALUE));
  }
}
