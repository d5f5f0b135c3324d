/*
 * Fills the caller's map with two provider entries in the messageCenterApi group: a message parser
 * key and a message center key.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$imsbizmessagecenter implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    providers.put("com.android.biz.message.center.api.IMessageParser", a_2.a(RouteType.PROVIDER, messageparser.MessageParserProvider.class, "/messageCenterApi/provider/MessageParserProvider", "messageCenterApi", null, -1, Integer.MIN_VALUE));
    // Its class comes from app.message.provider, the same package as the push notification
    // loader's class.
    providers.put("com.android.biz.message.center.api.IMessageCenterProvider", a_2.a(RouteType.PROVIDER, app.message.provider.MessageNavigator.class, "/messageCenterApi/provider/MessageCenterProvider", "messageCenterApi", null, -1, Integer.MIN_VALUE));
  }
}
