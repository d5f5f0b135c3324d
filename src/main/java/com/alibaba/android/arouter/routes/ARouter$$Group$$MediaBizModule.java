package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group MediaBizModule: the record manager provider (the settings page's cache size).
 */
public class ARouter$$Group$$MediaBizModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/MediaBizModule/provider/RecordManagerProvider", a_2.a(RouteType.PROVIDER, "storage.size.StorageSizeCalculator", "/MediaBizModule/provider/RecordManagerProvider", "MediaBizModule", null, -1, Integer.MIN_VALUE));
  }
}
