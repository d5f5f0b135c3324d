/*
 * Registers SweeperNavigatorImpl under the IRobotApi key in the caller's map, using group Robot.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizsweeperbase implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // Unlike most entries, this path has no provider segment and is just /Robot/RobotProvider.
    providers.put("com.lc.lib.robot.api.IRobotApi", a_2.a(RouteType.PROVIDER, app.sweeper.navigation.SweeperNavigatorImpl.class, "/Robot/RobotProvider", "Robot", null, -1, Integer.MIN_VALUE));
  }
}
