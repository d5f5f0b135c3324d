/*
 * Binds the title layout: a LinearLayout root with a back button, more button, share icon, live
 * style button and device name text. inflate builds the tree and hands it to bind. bind looks up
 * those children in order and builds the binding only when all of them are found. Otherwise it
 * throws, naming the first missing id.
 */
package com.mm.lc.media.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.message.R;

/**
 * Binding for message_title_viewholder_layout.
 */
public final class MessageTitleViewholderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView liveStyleButton;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Private, so bind is the only way in, and every reference passed here has already been checked
   * non-null.
   */
  private MessageTitleViewholderLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull ImageView moreButton, @NonNull ImageView ivShare, @NonNull ImageView liveStyleButton, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.moreButton = moreButton;
    this.ivShare = ivShare;
    this.liveStyleButton = liveStyleButton;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTitleViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTitleViewholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. A parent, when given, only provides layout params, so
    // attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.message_title_viewholder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTitleViewholderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, then breaks on a null lookup, so id still holds the missing view's id.
    // For example, if iv_share is absent, back_button and more_button are found and the search
    // stops with id set to R.id.iv_share.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.live_style_button;
      ImageView liveStyleButton = ViewBindings.findChildViewById(rootView, id);
      if (liveStyleButton == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout. Any other root throws
      // ClassCastException.
      return new MessageTitleViewholderLayoutBinding((LinearLayout) rootView, backButton, moreButton, ivShare, liveStyleButton, tvDeviceName);
    }
    // Reached only via a break. This gives the exception a readable name, such as
    // <package>:id/iv_share, instead of a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
