/*
 * Adds two provider entries, IFamily and IHome, both in the DeviceHome group, into the map the
 * caller passes in.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$imsbizdevicehome implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // Both entries share the group DeviceHome but have distinct keys and paths, so neither
    // replaces the other.
    providers.put("com.lc.lib.api.IFamily", a_2.a(RouteType.PROVIDER, app.family.DeviceHomeProvider.class, "/DeviceHome/provider/FamilyProviderPath", "DeviceHome", null, -1, Integer.MIN_VALUE));
    providers.put("com.lc.lib.api.IHome", a_2.a(RouteType.PROVIDER, app.family.DeviceHomeModule.class, "/DeviceHome/provider/DeviceHomeProvider", "DeviceHome", null, -1, Integer.MIN_VALUE));
  }
}
