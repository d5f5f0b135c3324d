package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group biz_play, by path: the professional player's page of a channel.
 */
public class ARouter$$Group$$biz_play implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/biz_play/professional/main", a_2.a(RouteType.ACTIVITY, "com.mm.lc.media.professional.LCMediaProfessionalActivity", "/biz_play/professional/main", "biz_play", null, -1, Integer.MIN_VALUE));
  }
}
