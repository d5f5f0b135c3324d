package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group playback, by path: the record page of a channel and its edit page.
 */
public class ARouter$$Group$$playback implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/playback/record/main", a_2.a(RouteType.ACTIVITY, "com.mm.lc.media.record.LCMediaRecordActivity", "/playback/record/main", "playback", null, -1, Integer.MIN_VALUE));
    atlas.put("/playback/record_edit/main", a_2.a(RouteType.ACTIVITY, "com.mm.lc.media.record.LCMediaRecordEditActivity", "/playback/record_edit/main", "playback", null, -1, Integer.MIN_VALUE));
  }
}
