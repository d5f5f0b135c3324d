/*
 * Registers one provider entry for the vlog record type-name key into the map supplied by the
 * caller.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizmediarecordvlog implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group string matches the first path segment, RecordVlogModule.
    providers.put("com.mm.lc.media.biz_record_vlog_api.IRecordVlog", a_2.a(RouteType.PROVIDER, app.vlog.VlogNavigator.class, "/RecordVlogModule/provider/RecordVlogProvider", "RecordVlogModule", null, -1, Integer.MIN_VALUE));
  }
}
