/*
 * Binds media_player_device_awaken_layout, whose root is a LinearLayout, to three text views found
 * by id. inflate creates the layout and passes it to bind. bind looks up each view and throws if
 * one is missing, so every built binding holds all three views.
 */
package com.biz.media.player.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.biz.media.player.base.R;

/**
 * Binding for media_player_device_awaken_layout.
 */
public final class MediaPlayerDeviceAwakenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDesc;

  private MediaPlayerDeviceAwakenLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTip, @NonNull TextView tvAction, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvTip = tvTip;
    this.tvAction = tvAction;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerDeviceAwakenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerDeviceAwakenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout's own root. The root is added to
    // the parent afterwards, and the parent must then not be null.
    View root = inflater.inflate(R.layout.media_player_device_awaken_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerDeviceAwakenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block while id still names it. For example, if tv_tip is
    // found but tv_action is not, the message carries tv_action's resource name.
    missingId: {
      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here.
      return new MediaPlayerDeviceAwakenLayoutBinding((LinearLayout) rootView, tvTip, tvAction, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
