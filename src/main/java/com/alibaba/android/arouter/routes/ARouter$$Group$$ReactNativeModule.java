package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group ReactNativeModule, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$ReactNativeModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/ReactNativeModule/activity/ImsWebViewActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.react.ImsWebViewActivity", "/ReactNativeModule/activity/ImsWebViewActivity", "ReactNativeModule", null, -1, Integer.MIN_VALUE));
  }
}
