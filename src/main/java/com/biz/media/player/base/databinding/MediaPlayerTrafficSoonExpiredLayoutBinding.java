/*
 * Holds the FrameLayout root, the clContainer FrameLayout and the tvAction TextView of an inflated
 * soon expired traffic layout. inflate produces the tree and bind resolves both children by id.
 * bind returns a binding only when each child is present and otherwise throws a
 * NullPointerException with the missing resource name.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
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
 * Binding for media_player_traffic_soon_expired_layout.
 */
public final class MediaPlayerTrafficSoonExpiredLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clContainer;

  @NonNull
  public final TextView tvAction;

  private MediaPlayerTrafficSoonExpiredLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clContainer, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerTrafficSoonExpiredLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerTrafficSoonExpiredLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout root for bind. addView attaches the root
    // only when requested, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.media_player_traffic_soon_expired_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerTrafficSoonExpiredLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so whichever lookup fails leaves its own id behind. A
    // missing tv_action, with cl_container present, produces a message naming tv_action.
    missingId: {
      id = R.id.cl_container;
      FrameLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      return new MediaPlayerTrafficSoonExpiredLayoutBinding((FrameLayout) rootView, clContainer, tvAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
