/*
 * Puts one provider entry, keyed by the IPushNotificationProvider string, into the caller's map.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$imsbizpushnotification implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group lcPush differs from lcBizPush, which the IPushProvider loader uses.
    providers.put("com.lc.push.api.IPushNotificationProvider", a_2.a(RouteType.PROVIDER, app.message.provider.PushClient.class, "/lcPush/provider/PushNotificationProvider", "lcPush", null, -1, Integer.MIN_VALUE));
  }
}
