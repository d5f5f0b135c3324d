package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Registers the call difference provider and the call provider at the paths MediaCallDiffApi and MediaCallApi open.
 */
public class ARouter$$Providers$$bizmediacall implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    providers.put("app.callapi.MediaCallDiffApi", a_2.a(RouteType.PROVIDER, app.callapi.impl.MediaCallDiffProvider.class, "/CallDiffApi/provider/CallDiffProviderPath", "CallDiffApi", null, -1, Integer.MIN_VALUE));
    providers.put("app.callapi.MediaCallApi", a_2.a(RouteType.PROVIDER, app.callapi.impl.MediaCallProvider.class, "/CallApi/provider/CallProviderPath", "CallApi", null, -1, Integer.MIN_VALUE));
  }
}
