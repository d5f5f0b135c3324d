/*
 * Puts one provider entry for ISingleRecordPlay into the caller's map, pointing at
 * RecordPlayNavigator.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizrecordplay implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path prefix and the group are both SingleRecordPlayApi.
    providers.put("com.mm.lc.recordplay.api.ISingleRecordPlay", a_2.a(RouteType.PROVIDER, app.playback3.RecordPlayNavigator.class, "/SingleRecordPlayApi/provider/SingleRecordPlayProvider", "SingleRecordPlayApi", null, -1, Integer.MIN_VALUE));
  }
}
