/*
 * Binds one play window layout whose FrameLayout root holds a cover image, a nested thumbnail
 * binding, two TextViews and two ImageViews. bind looks each child up by id, and for
 * include_player it builds a MediaPlayerThumbCallbackBinding from that child. Only the
 * three-argument inflate is offered.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_window_adapter: one record play window's cover, thumbnail frame,
 * channel name, scale label, close and spread buttons.
 */
public final class MediaPlayerWindowAdapterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cover;

  /**
   * A nested binding rather than a view: includePlayer.getRoot() and
   * includePlayer.thumbCallbackLayout both return the child whose id is include_player.
   */
  @NonNull
  public final MediaPlayerThumbCallbackBinding includePlayer;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvScaleSize;

  @NonNull
  public final ImageView ivWinClose;

  @NonNull
  public final ImageView ivWinSpread;

  private MediaPlayerWindowAdapterBinding(@NonNull FrameLayout rootView, @NonNull ImageView cover,
      @NonNull MediaPlayerThumbCallbackBinding includePlayer, @NonNull TextView tvChannelName,
      @NonNull TextView tvScaleSize, @NonNull ImageView ivWinClose, @NonNull ImageView ivWinSpread) {
    this.rootView = rootView;
    this.cover = cover;
    this.includePlayer = includePlayer;
    this.tvChannelName = tvChannelName;
    this.tvScaleSize = tvScaleSize;
    this.ivWinClose = ivWinClose;
    this.ivWinSpread = ivWinSpread;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerWindowAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attachToRoot is false. addView attaches the
    // root when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.media_player_window_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerWindowAdapterBinding bind(@NonNull View rootView) {
    // The include_player child is handed to MediaPlayerThumbCallbackBinding.bind, which casts it
    // to FrameLayout and finds the surface layout, texture view and time text beneath it,
    // searching only inside that child.
    return new MediaPlayerWindowAdapterBinding((FrameLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.cover),
        MediaPlayerThumbCallbackBinding.bind(ViewBindings.findChildViewById(rootView, R.id.include_player)),
        ViewBindings.findChildViewById(rootView, R.id.tv_channel_name),
        ViewBindings.findChildViewById(rootView, R.id.tv_scale_size),
        ViewBindings.findChildViewById(rootView, R.id.iv_win_close),
        ViewBindings.findChildViewById(rootView, R.id.iv_win_spread));
  }
}
