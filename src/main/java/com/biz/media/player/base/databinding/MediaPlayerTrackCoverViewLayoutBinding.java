/*
 * Holds a FrameLayout root and two ImageViews taken from the track cover layout, exposed as fields
 * b and c. Both inflate overloads end in bind, which resolves the two children and throws with the
 * missing id's name if either is absent.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_track_cover_view_layout.
 */
public final class MediaPlayerTrackCoverViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the view whose id is iv_track_cover.
   */
  @NonNull
  public final ImageView b;

  /**
   * Holds the view whose id is iv_track_close.
   */
  @NonNull
  public final ImageView c;

  private MediaPlayerTrackCoverViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView b, @NonNull ImageView c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerTrackCoverViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerTrackCoverViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_player_track_cover_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerTrackCoverViewLayoutBinding bind(@NonNull View rootView) {
    // id is written before each lookup so that a break carries the id that failed. If
    // iv_track_cover is present but iv_track_close is not, the exception message names
    // iv_track_close.
    int id;
    missingId: {
      id = R.id.iv_track_cover;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.iv_track_close;
      ImageView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless it is a FrameLayout.
      return new MediaPlayerTrackCoverViewLayoutBinding((FrameLayout) rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
