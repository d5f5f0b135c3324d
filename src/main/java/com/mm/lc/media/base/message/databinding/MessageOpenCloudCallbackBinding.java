/*
 * Binds three required children of a FrameLayout-rooted view: a close icon, a ConstraintLayout
 * container and a text view. Callers inflate the layout themselves and hand the root to bind,
 * which looks each child up in order and builds the instance only when every one exists.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessageOpenCloudCallbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cloudCloseIv;

  @NonNull
  public final ConstraintLayout openCloudLayout;

  @NonNull
  public final TextView openCloudTv;

  private MessageOpenCloudCallbackBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cloudCloseIv, @NonNull ConstraintLayout openCloudLayout,
      @NonNull TextView openCloudTv) {
    this.rootView = rootView;
    this.cloudCloseIv = cloudCloseIv;
    this.openCloudLayout = openCloudLayout;
    this.openCloudTv = openCloudTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageOpenCloudCallbackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    // A break carries the current id out of the block, so the error names the first missing view;
    // later IDs are not checked.
    missingId: {
      id = R.id.cloud_close_iv;
      ImageView cloudCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (cloudCloseIv == null) {
        break missingId;
      }

      id = R.id.open_cloud_layout;
      ConstraintLayout openCloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (openCloudLayout == null) {
        break missingId;
      }

      id = R.id.open_cloud_tv;
      TextView openCloudTv = ViewBindings.findChildViewById(rootView, id);
      if (openCloudTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise the cast throws ClassCastException.
      return new MessageOpenCloudCallbackBinding((FrameLayout) rootView, cloudCloseIv,
          openCloudLayout, openCloudTv);
    }
    // Reached only through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
