/*
 * Puts the UserModule group's eight page entries into the route table, keyed by paths under
 * /UserModule; the root loader maps that key to this class. Paths and class names mostly match,
 * but not in every case, so anyone renaming a page must check the target string and not the path.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group UserModule, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$UserModule implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/UserModule/activity/AccountSecurityActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.account.AccountSecurityActivity", "/UserModule/activity/AccountSecurityActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/AuthAccountInfoActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.account.AuthAccountInfoActivity", "/UserModule/activity/AuthAccountInfoActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/CreditTerminalManageActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.creditTerminal.CreditTerminalManageActivity", "/UserModule/activity/CreditTerminalManageActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/GestureLockActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.account.GestureLockActivity", "/UserModule/activity/GestureLockActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    // The change page sits in the bind package, apart from the account pages.
    atlas.put("/UserModule/activity/UserChangeActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.bind.UserChangeActivity", "/UserModule/activity/UserChangeActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    // The path says user info while the target is the account info page; callers keep using the
    // path, so only this string follows the class.
    atlas.put("/UserModule/activity/UserInfoActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.account.AccountInfoActivity", "/UserModule/activity/UserInfoActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    atlas.put("/UserModule/activity/UserLoginActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.usermodule.login.UserLoginActivity", "/UserModule/activity/UserLoginActivity", "UserModule", null, -1, Integer.MIN_VALUE));
    // This target lies outside the user module's own package, in a video library, yet its route
    // stays in this group.
    atlas.put("/UserModule/activity/WelcomeActivity", a_2.a(RouteType.ACTIVITY, "com.lc.video.videolib.ui.WelcomeActivity", "/UserModule/activity/WelcomeActivity", "UserModule", null, -1, Integer.MIN_VALUE));
  }
}
