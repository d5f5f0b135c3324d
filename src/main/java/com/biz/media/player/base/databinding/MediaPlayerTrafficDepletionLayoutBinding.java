/*
 * Wraps the traffic depletion layout: a FrameLayout root, a LinearLayout content area and a
 * Button, each fixed in a final field when bind succeeds. inflate builds the tree and forwards its
 * root to bind, which checks llContent first and btnAction second.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_traffic_depletion_layout.
 */
public final class MediaPlayerTrafficDepletionLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final Button btnAction;

  private MediaPlayerTrafficDepletionLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llContent, @NonNull Button btnAction) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.btnAction = btnAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerTrafficDepletionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: a null parent leaves the root without layout params from its layout_
    // attributes until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerTrafficDepletionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root for bind. addView then attaches the root
    // only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.media_player_traffic_depletion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerTrafficDepletionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.btn_action;
      // If btn_action resolves to a view that is not a Button, assigning the generic result here
      // throws ClassCastException.
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      return new MediaPlayerTrafficDepletionLayoutBinding((FrameLayout) rootView, llContent, btnAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
