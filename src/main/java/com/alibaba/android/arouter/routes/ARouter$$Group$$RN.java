package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group RN, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$RN implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/RN/AsyncReactActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.react.ImsUnpackReactActivity", "/RN/AsyncReactActivity", "RN", null, -1, Integer.MIN_VALUE));
    atlas.put("/RN/DialogAsyncReactActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.react.LCAiUnpackReactActivity", "/RN/DialogAsyncReactActivity", "RN", null, -1, Integer.MIN_VALUE));
    atlas.put("/RN/ReactBaseActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.react.ImsReactActivity", "/RN/ReactBaseActivity", "RN", null, -1, Integer.MIN_VALUE));
  }
}
