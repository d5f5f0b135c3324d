/*
 * Puts the Mine group's four entries into the route table: one fragment, the me tab, and three
 * pages, each keyed by its path under /Mine. The root loader maps the key Mine to this class.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group Mine, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$Mine implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    // Typed as a fragment, not an activity, so callers get an instance to embed rather than a page
    // to start.
    atlas.put("/Mine/fragment/MeTabFragmentNew", a_2.a(RouteType.FRAGMENT, "com.mm.android.mine.MeTabFragmentNew", "/Mine/fragment/MeTabFragmentNew", "Mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/Mine/activity/MediaModelConfigActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.mine.settings.MediaModelConfigActivity", "/Mine/activity/MediaModelConfigActivity", "Mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/Mine/activity/ScanLoginActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.mine.settings.ScanLoginActivity", "/Mine/activity/ScanLoginActivity", "Mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/Mine/activity/UserLoginHistoryActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.mine.history.UserLoginHistoryActivity", "/Mine/activity/UserLoginHistoryActivity", "Mine", null, -1, Integer.MIN_VALUE));
  }
}
