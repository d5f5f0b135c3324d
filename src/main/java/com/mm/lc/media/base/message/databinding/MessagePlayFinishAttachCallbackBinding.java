/*
 * Binds message_play_finish_attach_callback, a LinearLayout root with two ImageViews and two
 * FrameLayouts. The inflate overloads inflate the layout and delegate to bind. bind resolves
 * left_iv, right_iv, replay_view and play_finish_layout in that order. It yields a binding with
 * all four set or throws NullPointerException naming the first one missing.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_play_finish_attach_callback.
 */
public final class MessagePlayFinishAttachCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final FrameLayout replayView;

  /**
   * playFinishLayout is a FrameLayout found by id below the root, so it is a different view from
   * getRoot.
   */
  @NonNull
  public final FrameLayout playFinishLayout;

  private MessagePlayFinishAttachCallbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIv, @NonNull ImageView rightIv, @NonNull FrameLayout replayView, @NonNull FrameLayout playFinishLayout) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.rightIv = rightIv;
    this.replayView = replayView;
    this.playFinishLayout = playFinishLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePlayFinishAttachCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagePlayFinishAttachCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.message_play_finish_attach_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagePlayFinishAttachCallbackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so the exception after a break names the child that
    // failed. For example, if right_iv and replay_view are both missing, right_iv is named.
    missingId: {
      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.replay_view;
      FrameLayout replayView = ViewBindings.findChildViewById(rootView, id);
      if (replayView == null) {
        break missingId;
      }

      id = R.id.play_finish_layout;
      FrameLayout playFinishLayout = ViewBindings.findChildViewById(rootView, id);
      if (playFinishLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessagePlayFinishAttachCallbackBinding((LinearLayout) rootView, leftIv, rightIv, replayView, playFinishLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
