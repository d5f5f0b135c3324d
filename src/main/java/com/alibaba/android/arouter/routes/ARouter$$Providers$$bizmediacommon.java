/*
 * Registers one provider keyed by its interface name, so a lookup by type finds it. Its path and
 * group, MediaEggDiffModule, differ from this loader's name, and its target is a class literal.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Registers the play module's product-difference provider, looked up by MediaCommonDiffHolder's path.
 */
public class ARouter$$Providers$$bizmediacommon implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    providers.put("com.mm.lc.baseplaymodule.api.IMediaCommonDiff", a_2.a(RouteType.PROVIDER, com.mm.lc.baseplaymodule.provider.MediaCommonDiffProvider.class, "/MediaEggDiffModule/provider/MediaCommonDiffProvider", "MediaEggDiffModule", null, -1, Integer.MIN_VALUE));
  }
}
