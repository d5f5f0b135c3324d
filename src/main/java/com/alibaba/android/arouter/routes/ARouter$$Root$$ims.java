/*
 * Maps each group key to the class that fills that group's routes; eighteen groups are listed.
 * Each key equals the group name that the loader passes in its own entries, so a path finds its
 * loader through the path's first segment. Groups shown elsewhere but absent here, such as app, RN
 * or lchttp, get no loader from this root.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

/**
 * The groups whose pages the code opens by path and that no other root registers.
 */
public class ARouter$$Root$$ims implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("DHDeviceModule", ARouter$$Group$$DHDeviceModule.class);
    routes.put("DeviceAdd", ARouter$$Group$$DeviceAdd.class);
    routes.put("DeviceAddModule", ARouter$$Group$$DeviceAddModule.class);
    routes.put("DeviceDataModule", ARouter$$Group$$DeviceDataModule.class);
    routes.put("DeviceHomeModule", ARouter$$Group$$DeviceHomeModule.class);
    routes.put("DeviceModule", ARouter$$Group$$DeviceModule.class);
    routes.put("MediaBizModule", ARouter$$Group$$MediaBizModule.class);
    routes.put("MessageModule", ARouter$$Group$$MessageModule.class);
    routes.put("Mine", ARouter$$Group$$Mine.class);
    routes.put("UserModule", ARouter$$Group$$UserModule.class);
    routes.put("WifiCheckModule", ARouter$$Group$$WifiCheckModule.class);
    routes.put("bizMediaAgg", ARouter$$Group$$bizMediaAgg.class);
    routes.put("bizTorvoRix", ARouter$$Group$$bizTorvoRix.class);
    routes.put("biz_play", ARouter$$Group$$biz_play.class);
    routes.put("bizmediapreview", ARouter$$Group$$bizmediapreview.class);
    routes.put("media", ARouter$$Group$$media.class);
    routes.put("playModule", ARouter$$Group$$playModule.class);
    routes.put("playback", ARouter$$Group$$playback.class);
  }
}
