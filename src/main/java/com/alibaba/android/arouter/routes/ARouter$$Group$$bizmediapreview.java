package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group bizmediapreview, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$bizmediapreview implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/bizmediapreview/activity/LCMediaFishEyePreviewActivity", a_2.a(RouteType.ACTIVITY, "com.mm.lc.media.preview.LCMediaFishEyePreviewActivity", "/bizmediapreview/activity/LCMediaFishEyePreviewActivity", "bizmediapreview", null, -1, Integer.MIN_VALUE));
    atlas.put("/bizmediapreview/activity/LCMediaPreviewActivity", a_2.a(RouteType.ACTIVITY, "com.mm.lc.media.preview.LCMediaPreviewActivity", "/bizmediapreview/activity/LCMediaPreviewActivity", "bizmediapreview", null, -1, Integer.MIN_VALUE));
  }
}
