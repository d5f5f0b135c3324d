package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group MessageModule, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$MessageModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/MessageModule/fragment/LCMessageMainFragment", a_2.a(RouteType.FRAGMENT, "com.mm.lc.media.message.fragment.LCMessageMainFragment", "/MessageModule/fragment/LCMessageMainFragment", "MessageModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/MessageModule/provider/MessageProvider", a_2.a(RouteType.PROVIDER, "provider.MessageProvider", "/MessageModule/provider/MessageProvider", "MessageModule", null, -1, Integer.MIN_VALUE));
  }
}
