/*
 * Adds three provider entries to the caller's map. Two use the playModule group and one uses
 * interceptMediaAgg, and every implementing class comes from the app.playback4 package.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizplaymodule implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // This entry's group, interceptMediaAgg, differs from the playModule group shared by the next
    // two entries.
    providers.put("com.media.component.agg.api.api.IMediaInterceptProvider", a_2.a(RouteType.PROVIDER, app.playback4.ChannelPlaybackNavigator.class, "/interceptMediaAgg/provider/MediaInterceptAggProvider", "interceptMediaAgg", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.commonApi.IDecode", a_2.a(RouteType.PROVIDER, app.playback4.EmptyInitializer.class, "/playModule/provider/DecodeProvider", "playModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.android.unifiedapimodule.play.IMediaPlayer", a_2.a(RouteType.PROVIDER, app.playback4.PreviewNavigator.class, "/playModule/provider/LCMediaProvider", "playModule", null, -1, Integer.MIN_VALUE));
  }
}
