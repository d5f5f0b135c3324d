package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group playModule, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$playModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/playModule/activity/PreviewSettingActivity", a_2.a(RouteType.ACTIVITY, "com.mm.lc.mediasettingsmodule.PreviewSettingActivity", "/playModule/activity/PreviewSettingActivity", "playModule", null, -1, Integer.MIN_VALUE));
  }
}
