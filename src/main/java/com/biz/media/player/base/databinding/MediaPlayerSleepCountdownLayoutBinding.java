/*
 * Wraps an inflated sleep countdown layout, giving direct access to its FrameLayout root, the
 * LinearLayout content container, the countdown TextView and the play ImageView. inflate creates
 * the tree and bind validates it, so a binding object exists only when all three children were
 * found.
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
 * Binding for media_player_sleep_countdown_layout.
 */
public final class MediaPlayerSleepCountdownLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final ImageView playView;

  private MediaPlayerSleepCountdownLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView countdownText, @NonNull ImageView playView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.countdownText = countdownText;
    this.playView = playView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerSleepCountdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerSleepCountdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_player_sleep_countdown_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerSleepCountdownLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed. For example, if content_layout is found but countdown_text is
    // not, the break leaves id at R.id.countdown_text, play_view is never searched, and the
    // exception names countdown_text.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.play_view;
      ImageView playView = ViewBindings.findChildViewById(rootView, id);
      if (playView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast throws ClassCastException if the
      // given root is not a FrameLayout.
      return new MediaPlayerSleepCountdownLayoutBinding((FrameLayout) rootView, contentLayout, countdownText, playView);
    }
    // getResourceName turns the numeric id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
