/*
 * Puts one provider entry, keyed by the IMIneFIleDiff string, into the map the caller passes in.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizminefilediffims implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // A lookup must use this exact casing, since string keys compare exactly.
    providers.put("com.biz.mine.file.api.IMIneFIleDiff", a_2.a(RouteType.PROVIDER, app.torvorix.TorvoRixService.class, "/torvoRixDiff/provider/TorvoRixDiffProvider", "torvoRixDiff", null, -1, Integer.MIN_VALUE));
  }
}
