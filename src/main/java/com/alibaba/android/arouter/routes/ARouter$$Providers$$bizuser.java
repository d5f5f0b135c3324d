/*
 * Puts the IUser key, mapped to UserServiceImpl with group User, into the caller's provider map.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizuser implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The bizusermodule loader puts an equal entry under this same key.
    providers.put("com.lc.lib.api.IUser", a_2.a(RouteType.PROVIDER, app.user.UserServiceImpl.class, "/User/provider/UserProvider", "User", null, -1, Integer.MIN_VALUE));
  }
}
