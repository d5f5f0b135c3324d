/*
 * Registers the same IUser key and UserServiceImpl entry as the bizuser loader.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizusermodule implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // Map.put replaces any earlier value for this key, so calling both loaders leaves one entry
    // for it.
    providers.put("com.lc.lib.api.IUser", a_2.a(RouteType.PROVIDER, app.user.UserServiceImpl.class, "/User/provider/UserProvider", "User", null, -1, Integer.MIN_VALUE));
  }
}
