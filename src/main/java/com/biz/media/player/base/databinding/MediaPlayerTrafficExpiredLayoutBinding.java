/*
 * Exposes the traffic expired layout's FrameLayout root, its LinearLayout content area and an
 * action TextView, resolved once by bind and kept in final fields. Both inflate overloads end in
 * bind, which fails fast with the name of the first missing id.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_traffic_expired_layout.
 */
public final class MediaPlayerTrafficExpiredLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvAction;

  private MediaPlayerTrafficExpiredLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llContent, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerTrafficExpiredLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerTrafficExpiredLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view equal to the layout root. The parent
    // still decides the root's layout params, and addView attaches the root when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.media_player_traffic_expired_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerTrafficExpiredLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, ll_content then tv_action. If ll_content is missing, the block exits
    // before tv_action is searched and the message names ll_content.
    missingId: {
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      return new MediaPlayerTrafficExpiredLayoutBinding((FrameLayout) rootView, llContent, tvAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
