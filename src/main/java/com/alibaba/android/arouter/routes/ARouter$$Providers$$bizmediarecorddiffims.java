/*
 * Fills the map the caller passes in with six provider entries, each keyed by a dotted type-name
 * string and built by a_2.a from RouteType.PROVIDER, an implementing class, a path and a group.
 * loadInto keeps no state and reads nothing back, so the caller owns the map and decides when the
 * call happens.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizmediarecorddiffims implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // Keys are plain strings, so renaming the type they spell would not update them here.
    providers.put("com.mm.lc.media.recordbase.api.IMediaRecordDownloadDiff", a_2.a(RouteType.PROVIDER, vipservice.RecordPlaybackFeature.class, "/LCMediaRecordModule/provider/MediaRecordDownloadDiffProvider", "LCMediaRecordModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.lc.media.recordbase.api.IMediaRecordEventSnapDiff", a_2.a(RouteType.PROVIDER, vipservice.DailyAlbumFeature.class, "/LCMediaRecordModule/provider/MediaRecordEventSnapDiffProvider", "LCMediaRecordModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.lc.media.recordbase.api.IMediaRecordServiceDiff", a_2.a(RouteType.PROVIDER, vipservice.MediaChannelVasPolicy.class, "/LCMediaRecordModule/provider/MediaRecordServiceDiffProvider", "LCMediaRecordModule", null, -1, Integer.MIN_VALUE));
    // Only this entry uses LCMediaMessageModule for its path and group; the other five use
    // LCMediaRecordModule.
    providers.put("com.mm.lc.media.recordbase.api.IMediaMessageDiff", a_2.a(RouteType.PROVIDER, vipservice.AiRecordSearchFeature.class, "/LCMediaMessageModule/provider/MediaMessageDiffProvider", "LCMediaMessageModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.lc.media.recordbase.api.IMediaRecordVlogDiff", a_2.a(RouteType.PROVIDER, vipservice.VlogHelpEntry.class, "/LCMediaRecordModule/provider/MediaRecordVlogDiffProvider", "LCMediaRecordModule", null, -1, Integer.MIN_VALUE));
    providers.put("com.mm.lc.media.recordbase.api.IMediaRecordDiff", a_2.a(RouteType.PROVIDER, vipservice.NoOpRecordFeature.class, "/LCMediaRecordModule/provider/MediaRecordDiffProvider", "LCMediaRecordModule", null, -1, Integer.MIN_VALUE));
  }
}
