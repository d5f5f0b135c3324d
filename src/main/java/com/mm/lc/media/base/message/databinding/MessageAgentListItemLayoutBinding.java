/*
 * Binds message_agent_list_item_layout: under a LinearLayout root it requires a time label, a
 * cover image of type LCImageView with shade and lock icons, and a FrameLayout content area. Both
 * inflate overloads pass the new tree to bind, which finds all five before the private constructor
 * stores them, so every field of a built instance is non-null.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.lc.lib.ui.widget.LCImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_agent_list_item_layout.
 */
public final class MessageAgentListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivCoverShade;

  /**
   * Declared as LCImageView, so the view with id iv_cover must be that type; findChildViewById
   * returns it as that type and a plain ImageView there throws ClassCastException in bind.
   */
  @NonNull
  public final LCImageView ivCover;

  @NonNull
  public final ImageView ivCoverLock;

  @NonNull
  public final FrameLayout contentLayout;

  private MessageAgentListItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTime, @NonNull ImageView ivCoverShade, @NonNull LCImageView ivCover, @NonNull ImageView ivCoverLock, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.ivCoverShade = ivCoverShade;
    this.ivCover = ivCover;
    this.ivCoverLock = ivCoverLock;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAgentListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAgentListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left to addView below, so parent only shapes layout params; attachToParent true
    // requires parent non-null.
    View root = inflater.inflate(R.layout.message_agent_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAgentListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order is tv_time, iv_cover_shade, iv_cover, iv_cover_lock, content_layout; the first absent
    // id in that order ends up in the message.
    missingId: {
      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.iv_cover_shade;
      ImageView ivCoverShade = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverShade == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      LCImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_lock;
      ImageView ivCoverLock = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverLock == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Cast to LinearLayout; another root type throws ClassCastException.
      return new MessageAgentListItemLayoutBinding((LinearLayout) rootView, tvTime, ivCoverShade, ivCover, ivCoverLock, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
