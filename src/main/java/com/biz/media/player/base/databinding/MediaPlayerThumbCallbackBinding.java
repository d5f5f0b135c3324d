/*
 * Binds the thumbnail frame layout, whose FrameLayout root holds a surface container, a
 * TextureView and a time TextView. Only the three-argument inflate exists, so a caller must state
 * the parent and whether to attach. bind takes the root as given and looks up the other three
 * views by id.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_thumb_callback: the thumbnail frame shown while the progress bar is
 * dragged (its surface layout, texture and time text).
 */
public final class MediaPlayerThumbCallbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up: the constructor points this at the same object as rootView, so
   * thumbCallbackLayout and getRoot() always return one view.
   */
  @NonNull
  public final FrameLayout thumbCallbackLayout;

  @NonNull
  public final FrameLayout thumbSurfaceLayout;

  @NonNull
  public final TextureView thumbTextureView;

  @NonNull
  public final TextView thumbTimeTv;

  private MediaPlayerThumbCallbackBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout thumbSurfaceLayout, @NonNull TextureView thumbTextureView,
      @NonNull TextView thumbTimeTv) {
    this.rootView = rootView;
    this.thumbCallbackLayout = rootView;
    this.thumbSurfaceLayout = thumbSurfaceLayout;
    this.thumbTextureView = thumbTextureView;
    this.thumbTimeTv = thumbTimeTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerThumbCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToRoot is false. addView
    // attaches the root afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.media_player_thumb_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerThumbCallbackBinding bind(@NonNull View rootView) {
    // The root cast requires a FrameLayout; MediaPlayerWindowAdapterBinding passes its
    // include_player child here, so that child must be one.
    return new MediaPlayerThumbCallbackBinding((FrameLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.thumb_surface_layout),
        ViewBindings.findChildViewById(rootView, R.id.thumb_texture_view),
        ViewBindings.findChildViewById(rootView, R.id.thumb_time_tv));
  }
}
