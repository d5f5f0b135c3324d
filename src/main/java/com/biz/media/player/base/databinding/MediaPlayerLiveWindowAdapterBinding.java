/*
 * Binds media_player_live_window_adapter, whose root is a FrameLayout, to nine views found by id
 * and held in the fields b to j. inflate creates the layout and hands it to bind. bind passes each
 * lookup to the private constructor in field order.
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
 * Binding for media_player_live_window_adapter: b cover, c close button, d spread button,
 * e the scale label's container, f the passenger flow texts, g channel name, h enter count,
 * i leave count, j scale label.
 */
public final class MediaPlayerLiveWindowAdapterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by R.id.iv_live_window_cover.
   */
  @NonNull
  public final ImageView b;

  @NonNull
  public final ImageView c;

  @NonNull
  public final ImageView d;

  /**
   * Found by R.id.fl_live_window_scale; it is the only FrameLayout among the fields.
   */
  @NonNull
  public final FrameLayout e;

  /**
   * Found by R.id.ll_live_window_flow.
   */
  @NonNull
  public final LinearLayout f;

  /**
   * Found by R.id.tv_live_window_channel_name.
   */
  @NonNull
  public final TextView g;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView i;

  /**
   * Found by R.id.tv_live_window_scale.
   */
  @NonNull
  public final TextView j;

  /**
   * The parameters follow the order b to j, which bind's lookups must keep.
   */
  private MediaPlayerLiveWindowAdapterBinding(@NonNull FrameLayout rootView, @NonNull ImageView b,
      @NonNull ImageView c, @NonNull ImageView d, @NonNull FrameLayout e, @NonNull LinearLayout f,
      @NonNull TextView g, @NonNull TextView h, @NonNull TextView i, @NonNull TextView j) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerLiveWindowAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerLiveWindowAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout's own root. When attachToParent is
    // true, the parent must not be null.
    View root = inflater.inflate(R.layout.media_player_live_window_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerLiveWindowAdapterBinding bind(@NonNull View rootView) {
    // The lookups carry no type argument, so each view's type is inferred from the constructor
    // parameter at its place. Reordering the ids would bind a view to a different field.
    return new MediaPlayerLiveWindowAdapterBinding((FrameLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.iv_live_window_cover),
        ViewBindings.findChildViewById(rootView, R.id.iv_win_close),
        ViewBindings.findChildViewById(rootView, R.id.iv_win_spread),
        ViewBindings.findChildViewById(rootView, R.id.fl_live_window_scale),
        ViewBindings.findChildViewById(rootView, R.id.ll_live_window_flow),
        ViewBindings.findChildViewById(rootView, R.id.tv_live_window_channel_name),
        ViewBindings.findChildViewById(rootView, R.id.tv_live_window_enter),
        ViewBindings.findChildViewById(rootView, R.id.tv_live_window_leave),
        ViewBindings.findChildViewById(rootView, R.id.tv_live_window_scale));
  }
}
