/*
 * Captures a record window's overlay layout, its FrameLayout root and seventeen child views, in
 * final fields that callers read directly because the fields are public. inflate builds the view
 * tree and passes its root to bind, which resolves every child by id inside one constructor call.
 * The binding keeps no other state, so one instance belongs to exactly one inflated tree.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_plugin_adapter (a record window's overlay: loading, replay, error,
 * speed, recording mark, play time and the extend parts).
 */
public final class MediaPlayerPluginAdapterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivReplay;

  @NonNull
  public final TextView tvReplayDescription;

  @NonNull
  public final TextView tvSpeedTips;

  @NonNull
  public final ImageView ivSpread;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final TextView tvRecording;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final ImageView waitingLogo;

  @NonNull
  public final TextView mediaDevicepwdFindtip;

  @NonNull
  public final TextView waitingProgressbar;

  @NonNull
  public final LinearLayout replayLayout;

  @NonNull
  public final ImageView coverBg;

  @NonNull
  public final LinearLayout waitingProgressLayout;

  @NonNull
  public final FrameLayout extendLayout;

  @NonNull
  public final ImageView ivWaterMark;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivFishEye;

  /**
   * Private. The parameter order must match the argument order in bind exactly, because
   * neighbouring parameters can share a type, such as tvReplayDescription and tvSpeedTips, which
   * are both TextViews. A swap would still compile but would wire the wrong view to a field.
   */
  private MediaPlayerPluginAdapterBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivReplay,
      @NonNull TextView tvReplayDescription,
      @NonNull TextView tvSpeedTips,
      @NonNull ImageView ivSpread,
      @NonNull LinearLayout llTime,
      @NonNull TextView tvRecording,
      @NonNull TextView tvCurTime,
      @NonNull ImageView waitingLogo,
      @NonNull TextView mediaDevicepwdFindtip,
      @NonNull TextView waitingProgressbar,
      @NonNull LinearLayout replayLayout,
      @NonNull ImageView coverBg,
      @NonNull LinearLayout waitingProgressLayout,
      @NonNull FrameLayout extendLayout,
      @NonNull ImageView ivWaterMark,
      @NonNull TextView tvTime,
      @NonNull ImageView ivFishEye) {
    this.rootView = rootView;
    this.ivReplay = ivReplay;
    this.tvReplayDescription = tvReplayDescription;
    this.tvSpeedTips = tvSpeedTips;
    this.ivSpread = ivSpread;
    this.llTime = llTime;
    this.tvRecording = tvRecording;
    this.tvCurTime = tvCurTime;
    this.waitingLogo = waitingLogo;
    this.mediaDevicepwdFindtip = mediaDevicepwdFindtip;
    this.waitingProgressbar = waitingProgressbar;
    this.replayLayout = replayLayout;
    this.coverBg = coverBg;
    this.waitingProgressLayout = waitingProgressLayout;
    this.extendLayout = extendLayout;
    this.ivWaterMark = ivWaterMark;
    this.tvTime = tvTime;
    this.ivFishEye = ivFishEye;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerPluginAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: with no parent, the root's layout_ attributes produce no
    // layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerPluginAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // casts to FrameLayout. The parent only supplies layout params, and addView attaches the root
    // afterwards, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.media_player_plugin_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerPluginAdapterBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so the lookups run in field order. Each generic
    // result is checked against its type argument when passed in, so a view of the wrong class
    // throws ClassCastException here; an ImageView under tv_time is one example. A root that is
    // not a FrameLayout throws the same way. The search covers the root's descendants by id, and
    // if an id occurs twice, the first match in child order wins.
    return new MediaPlayerPluginAdapterBinding((FrameLayout) rootView,
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.iv_replay),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.tv_replay_description),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.tv_speed_tips),
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.iv_spread),
        ViewBindings.<LinearLayout>findChildViewById(rootView, R.id.ll_time),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.tv_recording),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.tv_cur_time),
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.waiting_logo),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.media_devicepwd_findtip),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.waiting_progressbar),
        ViewBindings.<LinearLayout>findChildViewById(rootView, R.id.replay_layout),
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.cover_bg),
        ViewBindings.<LinearLayout>findChildViewById(rootView, R.id.waiting_progress_layout),
        ViewBindings.<FrameLayout>findChildViewById(rootView, R.id.extend_layout),
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.iv_water_mark),
        ViewBindings.<TextView>findChildViewById(rootView, R.id.tv_time),
        ViewBindings.<ImageView>findChildViewById(rootView, R.id.iv_fish_eye));
  }
}
